/*
 * Empty abstract class; it declares no bindings or members at all.
 */
package edu.ralritor.mobile.ui.home;

public abstract class HomeBindingModule {


}
