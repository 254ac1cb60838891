/*
 * Lists the injected CTA menu entries and opens a web screen when one is tapped. onCreate inflates
 * the view, sets the toolbar title with an up arrow and then wires a CTAMenuAdapter to the
 * recycler view, with this activity as its click listener.
 */
package edu.ralritor.mobile.ui.transportation

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityCtaBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.transportation.CTAMenu.CTAMenuItem
import javax.inject.Inject

class CTAActivity : BaseInjectionActivity(), CTAMenuAdapter.ItemClickListener {

    lateinit var binding: ActivityCtaBinding
    @Inject
    lateinit var ctaMenuItems: List<CTAMenu.CTAMenuItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that ctaMenuItems is already set when setUpMenuList reads it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityCtaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.cta_title), true)
        // Must come after inflation, because it uses binding.recyclerView.
        setUpMenuList()
    }

    fun setUpMenuList() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        val adapter = CTAMenuAdapter(
            ctaMenuItems,
            this
        )
        binding.recyclerView.adapter = adapter
    }

    override fun onItemClick(menuItem: CTAMenuItem) {
        // The intent comes from createCtaWebIntent, built from the tapped item.
        startActivity(createCtaWebIntent(menuItem))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home button is handled here, by going back. Any other item returns
        // false without calling the superclass.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else false
    }
}
