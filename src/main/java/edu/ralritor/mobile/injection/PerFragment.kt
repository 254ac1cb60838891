package edu.ralritor.mobile.injection

import javax.inject.Scope

/** One instance per fragment component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment
