/*
 * Top-level lookups for the application, MyChart and authentication APIs, compiled into the class
 * ComponentAPIGlobalsKt so Java calls them as static methods. Each delegates to
 * ComponentAPIProvider.get, so each returns null when its key is unregistered or holds an object
 * that does not implement the interface.
 */
@file:JvmName("ComponentAPIGlobalsKt")

package com.brivitra.patientengagement.core.component.util

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI

fun getApplicationApi(): IApplicationComponentAPI? =
    ComponentAPIProvider.get(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)

fun getRefApi(): IMyChartRefComponentAPI? =
    ComponentAPIProvider.get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI::class.java)

fun getAuthenticationApi(): IAuthenticationComponentAPI? =
    ComponentAPIProvider.get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java)
