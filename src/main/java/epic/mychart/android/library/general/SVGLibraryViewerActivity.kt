/*
 * Debug screen that lists every image key of the current theme's loader and counts how many load
 * without errors. onCreate picks a loader and shows a toast. If the theme offers no loader, it
 * ends the activity. Otherwise it requests each key locally. Each callback inserts the key into
 * the adapter, with clean keys appended and failed ones put at the front, then refreshes the
 * "Valid SVGS" summary. Text typed in the filter field is passed to the adapter after every edit.
 */
package epic.mychart.android.library.general

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.session.theme.models.ThemeAssetProvider
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils
import com.brivitra.patientengagement.core.utilities.ToastUtil

import epic.mychart.android.library.R
import epic.mychart.android.library.general.theme.BrandedTheme
import epic.mychart.android.library.general.theme.BrandingPaths
import epic.mychart.android.library.prelogin.WebServer

class SVGLibraryViewerActivity : CoreActivity() {
    private lateinit var overallText: TextView
    private lateinit var filterText: EditText

    /**
     * Raised only by load results with an empty error list. It is shown against keys.size.
     */
    private var validCount = 0
    private lateinit var keys: List<String>
    private lateinit var customAdapter: SVGLibraryAdapter
    /**
     * Needs overallText and keys set. Both are assigned in onCreate before any load request is
     * made.
     */
    private fun updateOverallText(){
        overallText.text = "Valid SVGS: ${validCount}/${keys.size}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wp_svg_activity_svg_library_viewer)
        title = "SVG Library Viewer"

        val currentTheme = WebServer.getCurrentTheme()
        // Prefer the debug image loader of the theme's assets, falling back to the branding paths loader
        val themeImageLoader =
            ((currentTheme as? BrandedTheme)?.assetsProvider as? ThemeAssetProvider)?.imageLoaderDebug
                ?: ((currentTheme as? BrandedTheme)?.assetsProvider as? BrandingPaths)?.peekImageLoader()
        // The loader is null when the theme is not a BrandedTheme, or when its assetsProvider is
        // neither of the two provider types.
        val showLibraryUI = themeImageLoader != null
        if (showLibraryUI) {
            ToastUtil.makeText(this, "Show SVG Library", Toast.LENGTH_SHORT).show()
        } else {
            ToastUtil.makeText(this, "Current theme does not support SVG Library", Toast.LENGTH_SHORT).show()
            // Returning here keeps the rest of onCreate from running without a loader. The !!
            // below relies on this.
            finish()
            return
        }

        val svgKeys = findViewById<RecyclerView>(R.id.svg_list)
        keys = themeImageLoader!!.allKeys
        // The adapter starts with empty lists and a blank filter. Keys arrive only through
        // insertKey as results come back.
        customAdapter = SVGLibraryAdapter(themeImageLoader, mutableListOf(), mutableListOf(), "")
        svgKeys.layoutManager = LinearLayoutManager(this)
        svgKeys.adapter = customAdapter
        overallText = findViewById<TextView>(R.id.svg_overall_info)
        for (key in keys) {
            themeImageLoader.getImageForKeyFromLocalWithError(key) { imageResult ->
                if (imageResult.errors.isEmpty()) {
                    // A null result key is inserted as an empty string. Clean keys keep arrival
                    // order at the end.
                    customAdapter.insertKey(imageResult.key ?: "")
                    validCount++
                } else {
                    // Index 0 puts failures at the top, with the latest failure first.
                    customAdapter.insertKey(imageResult.key ?: "", 0)
                }
                updateOverallText()
            }
        }

        filterText = findViewById<EditText>(R.id.svg_filter)
        filterText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Each edit rebuilds the shown rows. Keys inserted later are also filtered, since
                // insertKey reapplies the filter.
                customAdapter.setFilter(filterText.text.toString())
            }
        })

        // Sets up edge-to-edge layout, passing the status bar, action bar, root, main layout and
        // list container views.
        SystemBarsUtils.configureEdgeToEdge(this,
            findViewById(R.id.wp_sudo_status_bar),
            findViewById(R.id.wp_sudo_action_bar),
            findViewById(R.id.wp_root_component_view),
            findViewById(R.id.wp_main_layout_view),
            findViewById(R.id.svg_container)
        )
    }

}
