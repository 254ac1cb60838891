/*
 * Shows the user's favorite menu entries in a RecyclerView list, one row per item, each row with
 * an icon and a label. Assigning `items` redraws the list. Each view holder fills its row from one
 * `FavoriteMenuInfo`: the icon comes from the entry's action, the label from the saved language,
 * the tint from the login state, and the dimming from maintenance mode. A tap on a row is passed
 * on to the optional `menuClickHandler`.
 */
package edu.ralritor.mobile.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.FavItemBinding
import edu.ralritor.mobile.util.LocaleHelper
import edu.ralritor.mobile.util.MenuIconMaps
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import timber.log.Timber

class FavoriteMenuAdapter(
        val menuClickHandler: HomeMenuClickHandler?
) : Adapter<FavoriteMenuAdapter.FavoriteMenuViewHolder>() {
    /**
     * The setter swaps in the whole list and calls `notifyDataSetChanged`, so every visible row is
     * bound again, with no diffing.
     */
    var items: List<FavoriteMenuModel.FavoriteMenuInfo> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    inner class FavoriteMenuViewHolder(private val binding: FavItemBinding) :
            ViewHolder(binding.root) {

        fun bind(favoriteMenuInfoModel: FavoriteMenuModel.FavoriteMenuInfo) {
            val actionIcons = MenuIconMaps.actionIcons
            val favourite = favoriteMenuInfoModel.favoriteMenu
            binding.favImage.setText(actionIcons[favourite?.action])
            val localizedLabel = favourite?.localizedLabel
            val savedLanguage = LocaleHelper.getSavedLanguage(itemView.context)
            // Only a saved language of "es" picks the Spanish label; any other value falls back to
            // English, and a null label leaves the text null.
            val value = if (savedLanguage == "es") localizedLabel?.es else localizedLabel?.en
            binding.favName.setText(value)
            // When logged in, the icon takes the current person's color; if the person or the
            // color is null, the color is not set, so a reused row keeps its earlier tint.
            if (RushApplication.session().isLoggedIn()) {
                val currentPerson = WPAPIPersonManager.getCurrentPerson()
                currentPerson?.getColor(itemView.context)
                currentPerson?.getColor(itemView.context)?.let { binding.favImage.setTextColor(it) }
            } else {
                binding.favImage.setTextColor(
                        ContextCompat.getColor(
                                itemView.context,
                                R.color.color_button_dark_blue
                        )
                )
            }
            // The alpha is set on both branches because view holders are reused; without the reset
            // to 1.0, a row bound after a maintenance entry would stay dimmed.
            if (favourite != null && favourite.maintenanceMode) {
                itemView.alpha = 0.5f
            } else {
                itemView.alpha = 1.0f
            }
            // The tap does nothing unless both the entry's `favoriteMenu` and the handler are
            // non-null; the log tag uses the one-based row position.
            itemView.setOnClickListener {
                favoriteMenuInfoModel.favoriteMenu?.let { item ->
                    menuClickHandler?.let { handler ->
                        Timber.d("MainMenu_Favorites_${adapterPosition + 1}")
                        handler.onItemSelected(
                                item
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteMenuViewHolder {
        val binding =
                FavItemBinding.inflateAndAttach(LayoutInflater.from(parent.context), parent, false)
        return FavoriteMenuViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FavoriteMenuViewHolder, position: Int) =
            holder.bind(items[position])
}
