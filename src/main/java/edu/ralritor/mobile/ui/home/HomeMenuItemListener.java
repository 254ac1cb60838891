/*
 * Callback interface receiving one HomeMenuModel.HomeMenuItem through onItemSelected.
 */
package edu.ralritor.mobile.ui.home;

public interface HomeMenuItemListener {
    void onItemSelected(HomeMenuModel.HomeMenuItem menuItem);
}
