/*
 * Binds home menu items into RecyclerView cards. Each card shows an action icon, a localized label
 * and description, a lock marker and beta and Medicare-records markers, and it dims itself in
 * maintenance mode. Clicks pass the bound item to the optional HomeMenuItemListener. The icon
 * color comes from the current WPAPIPersonManager person once defaultConfig.isReady is true, and
 * from a fixed color resource otherwise. Replacing itemList refreshes the whole list.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MenuIconMaps
import epic.mychart.android.library.api.classes.WPAPIPersonManager

class HomeAdapter(private val context: Context) : RecyclerView.Adapter<HomeAdapter.HomeMenuViewHolder>() {
    /**
     * Starts empty, and each assignment calls notifyDataSetChanged, which rebinds every visible
     * card.
     */
    var itemList: List<HomeMenuModel.HomeMenuItem> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: HomeMenuItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_home_submenus, parent, false)
        return HomeMenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeMenuViewHolder, position: Int) {
        val item = itemList[position]
        val menuView = holder.menuView
        // Alpha is set in both branches because holders are recycled; without this a dimmed card
        // would stay dimmed for its next item.
        if(item.maintenanceMode)
            menuView.alpha = 0.5f
        else
            menuView.alpha = 1f

        // An action missing from the map yields null, which leaves the icon text empty.
        holder.itemIcon.text = MenuIconMaps.actionIcons[item.action]

        if (RushApplication.defaultConfig.isReady) {
            // Colorize to the current patient's color
            val currentPerson = WPAPIPersonManager.getCurrentPerson()
            // The !! requires a current person whenever isReady is true, so a null person throws
            // here.
            holder.itemIcon.setTextColor(currentPerson?.getColor(context)!!)
        } else
            holder.itemIcon.setTextColor(ContextCompat.getColor(context, R.color.color_button_dark_blue))

        // The lock is shown only for login-required items while featureConfig is false.
        if (item.requiredLogin && !RushApplication.defaultConfig.featureConfig) {
            holder.lockIconView.visibility = View.VISIBLE
        } else {
            holder.lockIconView.visibility = View.GONE
        }

        val language = LocaleHelper.getSavedLanguage(context)

        val label = if (language == "es") {
            item.localizedLabel.es
        } else {
            item.localizedLabel.en
        }

        holder.itemText.text = label
        // The add-menu view is tagged with the item id, so code holding only that view can tell
        // which item it belongs to.
        holder.addMenuView.tag = item.id

        // Every branch sets all three visibilities so recycled cards never keep a previous item's
        // markers. For example, a beta SUBMENU_MEDICARE_RECORDS item shows the beta and Medicare
        // icons and makes the action icon INVISIBLE, which keeps its space. Non-beta items hide
        // both markers with GONE.
        if (item.isBeta) {
            holder.betaIcon.visibility = View.VISIBLE

            if(item.action == Actions.SUBMENU_MEDICARE_RECORDS.value) {

                holder.medicareIconView.visibility = View.VISIBLE
                holder.itemIcon.visibility = View.INVISIBLE
            } else {

                holder.medicareIconView.visibility = View.INVISIBLE
                holder.itemIcon.visibility = View.VISIBLE
            }
        } else {
            holder.betaIcon.visibility = View.GONE
            holder.medicareIconView.visibility = View.GONE
            holder.itemIcon.visibility = View.VISIBLE
        }

        holder.descriptionView.text = if (language == "es") {
            item.localizedDescription.es
        } else {
            item.localizedDescription.en
        }

        // A fresh listener on each bind captures the current item, so a recycled card reports its
        // new item.
        holder.itemView.setOnClickListener {
            listener?.onItemSelected(item)
        }
    }

    override fun getItemCount() = itemList.size

    /**
     * The id is just the position, so it changes whenever items move.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each !! fails at creation if card_home_submenus lacks that id.
     */
    class HomeMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val menuView: View = itemView.findViewById(R.id.menu_view)!!
        val itemIcon: TextView = itemView.findViewById(R.id.icon_home_gridmenuitem)!!
        val itemText: TextView = itemView.findViewById(R.id.label_home_gridmenuitem)!!
        val descriptionView: TextView = itemView.findViewById(R.id.label_description_home_menu)!!
        val lockIconView: TextView = itemView.findViewById(R.id.lock_icon_home_menu_item)!!
        val betaIcon: ImageView = itemView.findViewById<ImageView>(R.id.imageView_beta_home_menu)!!
        val medicareIconView: ImageView = itemView.findViewById(R.id.icon_medicare_records)!!
        val addMenuView: TextView = itemView.findViewById(R.id.tv_add_menu)!!
    }
}
