/*
 * Backs a navigation drawer list in which each DrawerMenuItem becomes a row with an icon, a
 * localized label, a lock marker and, for one action, a switch. Rows are recycled through a
 * ViewHolder stored in the view tag. When RushApplication.defaultConfig.featureConfig is true, the
 * login row shows the logout icon and lock markers are hidden. The switch reads its state from the
 * given preferences and reports changes to the optional listener.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MenuIconMaps

class DrawerAdapter(private val context: Context, drawerItemList: List<DrawerMenuItems.DrawerMenuItem>, private val preference: SharedPreferences) : BaseAdapter() {
	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	/**
	 * Assigning a new list redraws the drawer. Changes made inside the existing list object are
	 * not noticed until the list is reassigned.
	 */
	var drawerItems: List<DrawerMenuItems.DrawerMenuItem> = drawerItemList
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	/**
	 * Receives switch toggles, and while it is null toggles are ignored.
	 */
	var listener: OnSwitchToggleListener? = null

	interface OnSwitchToggleListener {
		fun onSwitchToggled(isChecked:Boolean)
	}

	override fun getCount(): Int = drawerItems.size

	override fun getItem(position: Int): Any = drawerItems[position]

	override fun getItemId(position: Int): Long = position.toLong()

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		val item = drawerItems[position]
		val view: View
		val holder: ViewHolder

		// Inflates only when no recycled row is offered; otherwise it reuses the holder cached in
		// the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.drawer_menu_item_home, parent, false)
			holder = ViewHolder(view)
			view.tag = holder
		} else {
			view = convertView
			holder = view.tag as ViewHolder
		}

		if (item.action == DrawerMenuItems.DrawerMenuItem.ACTION.LOGIN.value && RushApplication.defaultConfig.featureConfig) {
			holder.iconView.text = MenuIconMaps.drawerMenuIcons[DrawerMenuItems.DrawerMenuItem.ACTION.LOGOUT.value]
		} else {
			holder.iconView.text = MenuIconMaps.drawerMenuIcons[item.action]
		}

		// Any saved value other than "es" falls back to the English label.
		val language = LocaleHelper.getSavedLanguage(context)
		holder.labelView.text = if (language == "es") {
			item.localizedLabel.es
		} else {
			item.localizedLabel.en
		}

		if (item.requiredLogin && !RushApplication.defaultConfig.featureConfig) {
			holder.lockIconView.visibility = View.VISIBLE
		} else {
			holder.lockIconView.visibility = View.GONE
		}

		// Visibility is set in both branches because rows are recycled, so a row that held the
		// switch must hide it again.
		if(item.action == DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value){
			holder.newsSwitch.visibility = View.VISIBLE
		}
		else{
			holder.newsSwitch.visibility = View.GONE
		}

		// Defaults to true when the key is missing, and the checked state is applied to every
		// row's switch, including hidden ones.
		holder.newsSwitch.isChecked = preference.getBoolean("newFromRush",true)

		holder.newsSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
			listener?.onSwitchToggled(isChecked)
		}

		// The beta marker is hidden on every row.
		holder.betaIcon.visibility = View.GONE

		return view
	}

	/**
	 * Each cast throws if the inflated row lacks that id, since a null lookup cannot be cast to a
	 * non-null view type.
	 */
	private class ViewHolder(view: View?) {
		val betaIcon: ImageView = view?.findViewById<ImageView>(R.id.imageView_beta) as ImageView
		val iconView: TextView = view?.findViewById<TextView>(R.id.textView_drawer_home_icon) as TextView
		val labelView: TextView = view?.findViewById<TextView>(R.id.textView_drawer_home_label) as TextView
		val lockIconView: TextView = view?.findViewById<TextView>(R.id.textView_drawer_home_lock_icon) as TextView
		val newsSwitch: SwitchCompat = view?.findViewById<SwitchCompat>(R.id.switch_new_from_rush) as SwitchCompat
	}
}
