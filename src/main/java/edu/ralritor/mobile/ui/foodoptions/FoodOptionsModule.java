/*
 * Empty abstract class with no members; it declares nothing to inject.
 */
package edu.ralritor.mobile.ui.foodoptions;

public abstract class FoodOptionsModule {

}
