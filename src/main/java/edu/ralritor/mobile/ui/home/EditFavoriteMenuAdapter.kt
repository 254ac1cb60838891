/*
 * Backs an expandable list in which each top-level home menu item is a group and the entries of
 * its submenu are its children, each row carrying a plus or minus badge for adding or removing a
 * favorite. Every group and child view is inflated fresh, with the label and description chosen by
 * saved language, an icon glyph looked up by action, and dimming for maintenance mode. Taps go
 * through the companion functions: a row tap hands the group item to navigator, and a badge tap
 * reports to the listener registered with setActionListener. Assigning items makes the list
 * redraw.
 */
package edu.ralritor.mobile.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import androidx.core.content.ContextCompat

import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.EditFavoritesGroupMenuItemBinding
import edu.ralritor.mobile.databinding.EditFavoritesSubMenuItemBinding
import edu.ralritor.mobile.ui.home.HomeMenuModel.HomeMenuItem
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MenuIconMaps

import epic.mychart.android.library.api.classes.WPAPIPersonManager

class EditFavoriteMenuAdapter : BaseExpandableListAdapter() {
    // ## Properties ##
    var items: List<HomeMenuItem> = ArrayList()
        set(value) {
            field = value
            // Without this notification the list keeps the group and child counts and rows of the
            // previous list.
            notifyDataSetChanged()
        }

    // ## Public Members ##
    var navigator: HomeMenuItemListener? = null
    /**
     * Private and set only through setActionListener; while it is null, badge taps do nothing.
     */
    private var actionListener: HomeMenuActionListener? = null

    // ## Overrides ##
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // Returns null when the submenu is null or empty; a non-empty submenu is indexed directly,
        // so childPosition must be within its size.
        val childItems = items[groupPosition]!!.submenu
        return if (childItems != null && childItems.isNotEmpty()) {
            childItems[childPosition]
        } else null
    }

    /**
     * IDs are plain positions, so they change whenever items change, which matches hasStableIds
     * returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        // convertView is never reused; a new binding is inflated on every call.
        val child = getChild(groupPosition, childPosition) as HomeMenuItem?
        val binding = EditFavoritesSubMenuItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )

        // A saved language of "es" selects the Spanish text; any other value falls back to
        // English.
        val language = LocaleHelper.getSavedLanguage(parent.context)
        val tvLabel = child?.let {
            if (language == "es") {
                it.localizedLabel?.es
            } else {
                it.localizedLabel?.en
            }
        }
        binding.labelHomeGridmenuItem?.text = tvLabel

        val tvDesc = child?.let {
            if (language == "es") {
                it.localizedDescription?.es
            } else {
                it.localizedDescription?.en
            }
        }

        binding.labelDescriptionHomeMenu?.text = tvDesc

        // An action missing from actionIcons, or a null action, leaves the icon text null.
        val tvIconData = child?.action?.let {
            MenuIconMaps.actionIcons[it]
        }
        binding.tvChildMenusIcon?.text = tvIconData
        binding.lockIconHomeMenuItem?.visibility = View.GONE

        // With the flag set, the icon color comes from the current person, and the !! throws if
        // that person or its color is null.
        if (RushApplication.instance.isSpanishEnabled) {
            val person = WPAPIPersonManager.getCurrentPerson()
            with(binding.tvChildMenusIcon) {
                this?.setTextColor(person?.getColor(binding.root.context)!!)
            }
        } else {
            with(binding.tvChildMenusIcon) {
                this?.setTextColor(ContextCompat.getColor(binding.root.context, R.color.color_button_dark_blue))
            }

        }

        // A tap on a child row passes the group item at groupPosition to navigator, not the child
        // itself.
        binding.root?.setOnClickListener { v: View -> onGroupItemClick(this, groupPosition, v) }

        // Only the last child shows the bottom layout: with a submenu of 3, child 2 shows it and
        // children 0 and 1 hide it. A null submenu gives 0 - 1 = -1, which no position matches.
        if (childPosition == ((items[groupPosition]?.submenu?.size
                ?: 0) - 1)
        ) {
            binding.viewHiddenChildLayout?.visibility = View.VISIBLE
        } else {
            binding.viewHiddenChildLayout?.visibility = View.GONE
        }
        val isMenuFav = child?.isFavorite

        // The !! throws if child is null; otherwise a favorite gets the red minus badge and a
        // non-favorite the green plus.
        if (isMenuFav!!) {
            binding.tvAddMenu?.text = binding.root?.context?.getString(R.string.icon_minus_red)
            binding.tvAddMenu?.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.color_icon_minus_red
                )
            )
        } else {
            binding.tvAddMenu?.text = binding.root?.context?.getString(R.string.icon_plus_green)
            binding.tvAddMenu?.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.branding_green
                )
            )
        }
        // Maintenance items are drawn at half opacity; both branches set alpha explicitly.
        if (child?.maintenanceMode == true) {
            binding.root?.alpha = .5f
        } else {
            binding.root?.alpha = 1f
        }
        // Reports the child together with its group's position, which arrives in the childPosition
        // parameter.
        binding.tvAddMenu?.setOnClickListener { v: View ->
            onChildFavoriteClick(
                this,
                child!!,
                groupPosition,
                v
            )
        }
        return binding.root
    }

    /**
     * Returns 0 for both a null and an empty submenu, so such groups cannot expand.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val children = items[groupPosition]!!.submenu
        return if (children != null && children.isNotEmpty()) {
            items[groupPosition]!!.submenu!!.size
        } else 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return if (items.isNotEmpty()) {
            items[groupPosition]
        } else 0
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Mirrors getChildView for the group row, but its badge reports through onGroupFavoriteToggled
     * and it has no row click listener.
     */
    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View? {
        val binding = EditFavoritesGroupMenuItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
        val gitem = getGroup(groupPosition)
        // The cast needs a non-empty items list and a HomeMenuItem at groupPosition.
        val item = gitem as HomeMenuItem
        val language = LocaleHelper.getSavedLanguage(parent.context)
        val tvHomeMenuTitle = if (language == "es") {
            item.localizedLabel?.es
        } else {
            item.localizedLabel?.en
        }
        binding.tvHomeMenuTitle?.text = tvHomeMenuTitle
        if (RushApplication.instance.isSpanishEnabled) {
            val person = WPAPIPersonManager.getCurrentPerson()
            with(binding.tvHomeMenuIcon) {
                this?.setTextColor(person?.getColor(parent.context)!!)
            }
        } else {
            with(binding.tvHomeMenuIcon) {
                this?.setTextColor(ContextCompat.getColor(binding.root.context, R.color.color_button_dark_blue))
            }

        }
        val isMenuFav = item.isFavorite
        if (isMenuFav) {
            binding.tvAddFavMenu?.text = binding.root?.context?.getString(R.string.icon_minus_red)
            binding.tvAddFavMenu?.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.color_icon_minus_red
                )
            )
        } else {
            binding.tvAddFavMenu?.text = binding.root?.context?.getString(R.string.icon_plus_green)
            binding.tvAddFavMenu?.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.branding_green
                )
            )
        }
        val tvIconData = item.action?.let { MenuIconMaps.actionIcons[it] }
        binding.tvHomeMenuIcon.text = tvIconData
        if (item.maintenanceMode) {
            binding.root?.alpha = .5f
        } else {
            binding.root?.alpha = 1f
        }
        binding.tvAddFavMenu?.setOnClickListener { v: View ->
            onGroupFavoriteClick(
                this,
                item,
                v
            )
        }

        // The parent-bottom layout shows only for a submenu that exists but is empty. An empty
        // list shows it, while a null submenu or one with 2 entries hides it.
        if (items[groupPosition]?.submenu != null && items[groupPosition]?.submenu?.size == 0) {
            binding.viewHiddenParentLayout?.visibility = View.VISIBLE
        } else {
            binding.viewHiddenParentLayout?.visibility = View.GONE
        }

        return binding.root
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    // ## Public Methods ##
    fun setActionListener(listener: HomeMenuActionListener?) {
        actionListener = listener
    }

    // ## Interfaces ##
    interface HomeMenuActionListener {
        fun onChildFavoriteToggled(item: HomeMenuItem, position: Int)
        fun onGroupFavoriteToggled(item: HomeMenuItem)
    }

    /**
     * The handlers take the adapter explicitly, and being in the companion lets them read the
     * private actionListener.
     */
    companion object {
        // ## Static Members ##
        fun onGroupItemClick(adapter: EditFavoriteMenuAdapter, groupPosition: Int, v: View?) {
            adapter.navigator?.onItemSelected(adapter.items[groupPosition])
        }

        fun onChildFavoriteClick(
            adapter: EditFavoriteMenuAdapter, child: HomeMenuItem, childPosition: Int,
            v: View?
        ) {
            adapter.actionListener?.onChildFavoriteToggled(child, childPosition)
        }

        fun onGroupFavoriteClick(adapter: EditFavoriteMenuAdapter, homeMenu: HomeMenuItem, v: View?) {
            adapter.actionListener?.onGroupFavoriteToggled(homeMenu)
        }
    }
}
