/*
 * Binds profile menu entries to grid cards in a RecyclerView and reports user actions through two
 * callback interfaces. Setting itemList refreshes the whole list. onBindViewHolder then fills each
 * card from its entry, choosing the icon, the icon color and the label language. It wires either a
 * toggle switch or a row click depending on the entry's action. Entries whose action equals the
 * NEW_FROM_RUSH value show a switch read from shared preferences instead of being clickable.
 */
package edu.ralritor.mobile.ui.myprofile

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.CardMyprofileGridmenuBinding
import edu.ralritor.mobile.ui.home.DrawerMenuItems
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MenuIconMaps
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPPerson

class MyProfileMenuListAdapter(val context: Context) :
    RecyclerView.Adapter<MyProfileMenuListAdapter.ViewHolder>() {

    var listener: ItemClickListener? = null
    var newFromRushSwitchListener: NewFromRushSwitchListener? = null

    /**
     * Replacing the list redraws every row through notifyDataSetChanged; no item-level diffing is
     * done.
     */
    var itemList: List<MyProfileMenusModel.MyProfileMenus> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemBinding = CardMyprofileGridmenuBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myProfileMenusMenus = itemList[position]

        if (myProfileMenusMenus.action == DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value) {
            holder.switchIcon.visibility = View.VISIBLE
            holder.itemIcon.text = "\ue99f"
        } else {
            holder.switchIcon.visibility = View.GONE
            // Looks up the icon glyph keyed by the entry's action.
            holder.itemIcon.text = MenuIconMaps.getProfileIcons()[myProfileMenusMenus.action] as CharSequence?
        }

        // Change menu icon color.
        if (RushApplication.defaultConfig.isLoggedIn) {
            // When no current person is returned, the color already set on this recycled view is
            // left unchanged.
            val person: IWPPerson? = WPAPIPersonManager.getCurrentPerson()
            person?.let { holder.itemIcon.setTextColor(it.getColor(context)) }
        } else {
            holder.itemIcon.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_button_dark_blue
                )
            )
        }
        // Only a saved language of exactly "es" selects the Spanish label; any other value falls
        // back to English.
        val language = LocaleHelper.getSavedLanguage(context)
        holder.itemText.text =
            if (language == "es") myProfileMenusMenus.localizedLabel.es else myProfileMenusMenus.localizedLabel.en

        if (myProfileMenusMenus.action == DrawerMenuItems.DrawerMenuItem.ACTION.NEW_FROM_RUSH.value) {
            val sharedPreferences: SharedPreferences? =
                PreferencesHelper.getPreferences(context, "rush_prefs")
            // The switch starts from the saved newFromRush preference, which counts as on when it
            // has never been stored.
            holder.switchIcon.isChecked = sharedPreferences?.getBoolean("newFromRush", true)!!

            holder.switchIcon.setOnCheckedChangeListener { compoundButton, bln ->
                newFromRushSwitchListener?.onSwitchToggled(bln)
            }
            // Clears any click listener this recycled holder kept from an ordinary row, so tapping
            // the switch row does nothing beyond the switch itself.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener { listener?.onItemClick(myProfileMenusMenus) }
        }
        holder.betaIcon.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Caches the card's child views so binding does not look them up again for each position.
     */
    class ViewHolder(private val binding: CardMyprofileGridmenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val itemIcon: TextView = binding.icon
        val itemText: TextView = binding.labelMyprofileGridmenuitem
        val switchIcon: SwitchCompat = binding.switchShowFeatured
        val betaIcon: ImageView = binding.imageViewBeta
    }

    interface ItemClickListener {
        fun onItemClick(item: MyProfileMenusModel.MyProfileMenus)
    }

    interface NewFromRushSwitchListener {
        fun onSwitchToggled(isChecked: Boolean)
    }
}
