/*
 * Hosts the preferences screen and carries out its action rows. onCreate sets a Compose view that
 * draws the chosen sections and, while themeEditorVisible is true, a dialog for editing the
 * site-wide theme overrides. Tapped action rows come back through onAction, which shows dialogs,
 * clears caches or opens that editor. onAction and the composed content share the two state
 * holders, so setting them from onAction redraws the screen.
 */
package epic.mychart.android.library.preferences

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache

import epic.mychart.android.library.R
import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.utilities.PreferenceUtils

/**
 * The library's preferences screen. Every build shows the basic sections; a debuggable build shows
 * all of them (locale, phonebook, health data, web view cache and theme tools).
 */
class MyChartPreferencesActivity : AppCompatActivity() {

    /**
     * These are Compose state, so the content re-reads them on every change; the dialog opens and
     * its text updates without any explicit refresh.
     */
    private val themeEditorVisible = mutableStateOf(false)
    private val themeOverrides = mutableStateOf("")

    private val sections: List<PreferenceSection>
        get() = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            PreferenceSections.allPreferenceSections
        } else {
            PreferenceSections.basicPreferenceSections
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.wp_preferences_title)
        // The screen's content sits in a plain layout, as the host app adds its own views to the
        // content's first child.
        setContentView(FrameLayout(this).apply { addView(ComposeView(context).apply { setContent {
            PreferenceScreenContent.Screen(sections) { action -> onAction(action) }
            if (themeEditorVisible.value) {
                // Save stores the typed text unchanged and closes the dialog. Cancel or dismissal
                // closes it without storing, and the text is reloaded the next time the editor
                // opens.
                AlertDialog(
                    onDismissRequest = { themeEditorVisible.value = false },
                    title = { Text(stringResource(R.string.wp_preferences_site_wide_theme_title)) },
                    text = {
                        OutlinedTextField(
                            value = themeOverrides.value,
                            onValueChange = { themeOverrides.value = it },
                            modifier = Modifier.fillMaxWidth()
                        )
                    },
                    confirmButton = {
                        TextButton(onClick = {
                            MyChartManager.setSiteWideThemeOverrides(themeOverrides.value)
                            themeEditorVisible.value = false
                        }) { Text(stringResource(R.string.wp_preferences_save)) }
                    },
                    dismissButton = {
                        TextButton(onClick = { themeEditorVisible.value = false }) {
                            Text(stringResource(R.string.wp_generic_button_title_cancel))
                        }
                    }
                )
            }
        } }) })
    }

    private fun onAction(action: PreferenceAction) {
        // Only action rows reach this method; any preference without a case below does nothing.
        when (action.preference) {
            MyChartPreference.About -> AboutDialogFragment.newInstance().show(supportFragmentManager, "about")
            MyChartPreference.ToolTips -> {
                WebSessionManager.debugToolTipClearSession()
                Toast.makeText(this, R.string.wp_preferences_tool_tips_reset, Toast.LENGTH_SHORT).show()
            }
            MyChartPreference.ClearWebViewCache -> {
                clearMemoryCache()
                // The WebView cache is shared by the whole app, so a throwaway WebView can clear
                // it, and passing true removes the disk files too. This branch does both the
                // memory and the disk clears of the two branches below.
                WebView(this).clearCache(true)
                Toast.makeText(this, R.string.wp_preferences_cache_cleared, Toast.LENGTH_SHORT).show()
            }
            MyChartPreference.ClearRamWebViewCache -> {
                clearMemoryCache()
                Toast.makeText(this, R.string.wp_preferences_cache_cleared, Toast.LENGTH_SHORT).show()
            }
            MyChartPreference.ClearDiscWebViewCache -> {
                WebView(this).clearCache(true)
                Toast.makeText(this, R.string.wp_preferences_cache_cleared, Toast.LENGTH_SHORT).show()
            }
            MyChartPreference.OpenSiteWideThemeEditor -> {
                // The editor starts from the stored overrides, or an empty field when none are
                // stored, so text left from a cancelled edit is discarded.
                themeOverrides.value = MyChartManager.getSiteWideThemeOverrides() ?: ""
                themeEditorVisible.value = true
            }
            else -> Unit
        }
    }

    /** Empties the in-memory web resource cache, leaving it on or off as the preference says. */
    private fun clearMemoryCache() {
        // Turning the cache off first is what empties it. It is then turned back on unless the
        // stored preference says off, and that preference reads as on when it was never set.
        WebViewDeepCache.setEnabled(false)
        WebViewDeepCache.setEnabled(PreferenceUtils.booleanPref(MyChartManager.sPrefKeyEnableWebViewCacheKey, true))
    }
}
