/*
 * Shows featured home cards in a RecyclerView, limits how many are visible and routes taps by each
 * item's type. Assigning items recomputes itemLimit from the app's feature flag, and the itemLimit
 * setter refreshes the whole list. Each holder draws either a remote image through Glide or a font
 * icon looked up from the linked menu item's action. It dims items whose menu is in maintenance
 * mode. On a tap it opens a menu through MenuUtils, an HTML page or a web URL.
 */
package edu.ralritor.mobile.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CardHomeNewFromRushItemBinding
import edu.ralritor.mobile.util.MenuIconMaps
import edu.ralritor.mobile.util.buildWebViewIntent
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import io.freshpaint.android.Freshpaint

class NewFromRushAdapter(val menuUtils: MenuUtils) :
    RecyclerView.Adapter<NewFromRushAdapter.NewFromRushViewHolder>() {
    var items: List<NewFromRushModel.NewFromRushInfo> = arrayListOf()
        set(value) {
            field = value
            // The item limit setter refreshes the list
            itemLimit = if (RushApplication.instance.defaultConfig.isFeatureEnabled()) 1 else field.size
        }
    var itemLimit: Int = 1
        set(value) {
            field = value
            // Runs on every assignment, even when the value is unchanged.
            notifyDataSetChanged()
        }

    /**
     * Capped by items.size, e.g. itemLimit 1 with 0 items gives 0, and with 4 items gives 1.
     */
    override fun getItemCount() = if (itemLimit > items.size) items.size else itemLimit

    fun bindItem(holder: NewFromRushViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewFromRushViewHolder {
        val binding = CardHomeNewFromRushItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NewFromRushViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NewFromRushViewHolder, position: Int) {
        bindItem(holder, position)
    }

    inner class NewFromRushViewHolder(val binding: CardHomeNewFromRushItemBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(newFromRushInfo: NewFromRushModel.NewFromRushInfo) {
            binding.newFromRushTitle.text = newFromRushInfo.newRushTitle
            binding.newFromRushDescription.text = newFromRushInfo.newRushShortDesc
            // Hidden unconditionally on every bind.
            binding.lockIconHomeMenuItem.visibility = View.GONE

            // Both branches set both views' visibility, so a recycled holder never keeps the other
            // branch's state.
            if (newFromRushInfo.newRushImageUrl != null) {
                // Retrieve and set the thumbnail from the URL
                Glide.with(itemView.context).load(newFromRushInfo.newRushImageUrl).
                    into(binding.newFromRushIconImage)
                binding.newFromRushIconImage.visibility = View.VISIBLE
                binding.tvNewFromRushIcon.visibility = View.GONE
            } else {
                // fontChar may be null when there is no menu item or no mapped action.
                val fontChar = MenuIconMaps.actionIcons[newFromRushInfo.menuItem?.action]
                // INVISIBLE keeps the image view's layout space, unlike GONE.
                binding.newFromRushIconImage.visibility = View.INVISIBLE
                binding.tvNewFromRushIcon.visibility = View.VISIBLE
                binding.tvNewFromRushIcon.text = fontChar

                if (RushApplication.instance.defaultConfig.isUsingMyChart())
                    // Requires a current MyChart person that returns a color; otherwise !! throws
                    // NullPointerException.
                    binding.tvNewFromRushIcon.setTextColor(WPAPIPersonManager.getCurrentPerson()?.getColor(itemView.context)!!)
                else binding.tvNewFromRushIcon.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_button_dark_blue))
            }

            val newFromRushType = newFromRushInfo.newFromRushType
            val isMaintenance = newFromRushInfo.menuItem?.maintenanceMode
            // Alpha is set in both cases, so a recycled view never keeps the dimmed value.
            if (isMaintenance == true) itemView.alpha = 0.5f
            else itemView.alpha = 1f
            itemView.setOnClickListener { view ->
                when {
                    // Matching ignores case, so "menu" also works; an unrecognised type makes the
                    // tap do nothing.
                    newFromRushType.equals("MENU", ignoreCase = true) -> {
                        newFromRushInfo.menuItem?.let {
                            menuUtils.onItemSelected(it)
                            // Set after onItemSelected, so that call still sees the previous
                            // currentTitle.
                            menuUtils.currentTitle = "Featured"
                        }
                    }
                    newFromRushType.equals("HTML", ignoreCase = true) -> {
                        // A null full description makes the tap a no-op.
                        newFromRushInfo.newRushFullDesc?.let {
                            itemView.context.startActivity(itemView.context.buildWebViewIntent(
                                htmlString = it, title = newFromRushInfo.newRushTitle)
                            )
                        }
                    }
                    newFromRushType.equals("WEB", ignoreCase = true) -> {

                        //Track feature discovery
                        if (RushApplication.instance.isAnalyticsEnabled) {
                            var featureEvent = ""
                            // A non-empty event, and so a tracking call, happens only when the
                            // feature flag is off.
                            when (RushApplication.instance.defaultConfig.isFeatureEnabled()) {
                                true -> featureEvent = ""
                                false -> featureEvent = "g_featured"
                            }
                            if (featureEvent.isNotEmpty())
                                Freshpaint.with(RushApplication.instance.appContext).track(featureEvent)
                        }

                        // A null web URL skips opening the page, though tracking above has already
                        // run.
                        newFromRushInfo.newRushWebUrl?.let {
                            itemView.context.startActivity(itemView.context.buildWebViewIntent(
                                url = it, title = newFromRushInfo.newRushTitle)
                            )
                        }
                    }
                }
            }
        }
    }
}
