/*
 * Extension and top-level helpers for common view tasks. The progress pair blocks touches on the
 * activity window while a bar is visible; the bitmap helper crops an image to a circle; other
 * helpers hide the keyboard, wrap runtime permission calls, clear field errors and debounce
 * clicks. The tab helper gives each tab a TextView and restyles it on selection changes. The
 * helpers share no state; only the window flag set by showProgress persists until hideProgress
 * clears it.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.base.BaseInjectionActivity

/**
 * Functions Helpful to Dealing With View
 */
fun ProgressBar.showProgress(activity: Activity?) {
    // FLAG_NOT_TOUCHABLE makes the window ignore touches until hideProgress clears it, so each
    // show needs a matching hide; with a null activity only the bar's visibility changes.
    activity?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    )
    visibility = View.VISIBLE
}


fun ProgressBar.hideProgress(activity: Activity?) {
    // GONE also frees the bar's layout space, unlike INVISIBLE.
    visibility = View.GONE
    activity?.window?.clearFlags(
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    )
}

/** [showProgress] and [hideProgress] in the call form with the bar as first argument. */
@JvmName("showProgressBar")
fun showProgress(progressBar: ProgressBar?, activity: Activity?) {
    // A null bar does nothing, and the window flag is not touched either.
    progressBar?.showProgress(activity)
}

/**
 * Both extensions compile to static methods taking (ProgressBar, Activity), so these wrappers need
 * different JVM names to avoid a clash.
 */
@JvmName("hideProgressBar")
fun hideProgress(progressBar: ProgressBar?, activity: Activity?) {
    progressBar?.hideProgress(activity)
}

/**
 * The source is stretched to width x height and clipped to a circle of radius min(width,
 * height)/2; for 100 x 60 the centre is (49.5, 29.5) and the radius 30, so the area outside stays
 * transparent.
 */
fun createCircularBitmap(sourceBitmapImage: Bitmap, width: Int, height: Int): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)

    val path = Path()
    path.addCircle(
        (width.toFloat() - 1f) / 2,
        (height.toFloat() - 1f) / 2,
        (Math.min(width.toFloat(), height.toFloat()) / 2),
        Path.Direction.CCW
    )

    canvas.clipPath(path)
    // The whole source is mapped onto the whole output, so a source with a different aspect ratio
    // is distorted, not cropped.
    val rect = Rect(0, 0, sourceBitmapImage.width, sourceBitmapImage.height)
    val rect2 = Rect(0, 0, width, height)
    canvas.drawBitmap(sourceBitmapImage, rect, rect2, null)
    return output
}

fun BaseInjectionActivity.hideKeyboard() {
    // With no focused view there is no window token to pass, and nothing is hidden.
    val view = currentFocus
    if (view != null) {
        val imm =
            getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun AppCompatActivity.requestPermissions(permissions: Array<String>, requestCode: Int) {
    ActivityCompat.requestPermissions(this, permissions, requestCode)
}

fun AppCompatActivity.hasPermission(permission: String): Boolean {
    // Any result other than PERMISSION_GRANTED, including denied, counts as false.
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun AppCompatActivity.shouldShowRationale(permission: String): Boolean {
    return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
}

fun EditText.clearErrorOnTextChange(textInputLayout: TextInputLayout) {
    // Adds a watcher rather than replacing one, so each call attaches another listener.
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // beforeTextChanged fires before each edit, so the error disappears as soon as the
            // user starts typing.
            textInputLayout.isErrorEnabled = false
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

/**
 * Adjusts the text and color of each tab when selected/unselected.
 *
 * @param context The context used for getting resources, fonts, and colors.
 */
fun TabLayout.styleTabs(context: Context) {
    // Give every tab a TextView with its title; the first tab starts in the selected style
    for (i in 0 until this.tabCount) {
        // A null tab at an index is skipped.
        this.getTabAt(i)?.let { tab ->
            val textView = TextView(context).also { tab.customView = it }

            // A new TextView has no layout params, so these lines depend on the view having just
            // been attached as the tab's custom view.
            textView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            textView.text = tab.text
            // Only tab 0 gets the selected style here, which assumes it is selected at first;
            // other tabs keep TextView defaults until they are unselected once.
            if (i == 0) {
                textView.textSize = 16f
                textView.typeface =
                    ResourcesCompat.getFont(context, R.font.roboto_medium)
                textView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorDoctorDetailsTab
                    )
                )
            }
        }
    }
    // Adds a listener without removing earlier ones, so calling this twice styles every change
    // twice.
    this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}

        /**
         * Adjust text and color of selected tab
         *
         * @param tab Selected TabLayout.Tab Object
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Treats the first child as the strip holding one ViewGroup per tab in position order,
            // and styles every TextView inside the tab's group.
            val tabContainer = this@styleTabs.getChildAt(0) as ViewGroup
            (tabContainer.getChildAt(tab.position) as ViewGroup).apply {
                for (i in 0 until childCount) {
                    val node = getChildAt(i)
                    if (node is TextView) {
                        node.apply {
                            textSize = 16f
                            // One line with an end ellipsis keeps long titles from growing the
                            // tab's height.
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                            setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorDoctorDetailsTab
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * Adjust text and color of unselected tab
         *
         * @param tab Unselected TabLayout.Tab Object
         */
        override fun onTabUnselected(tab: TabLayout.Tab) {
            val tabContainer = this@styleTabs.getChildAt(0) as ViewGroup
            (tabContainer.getChildAt(tab.position) as ViewGroup).apply {
                for (i in 0 until childCount) {
                    val node = getChildAt(i)
                    if (node is TextView) {
                        node.apply {
                            // Unselected tabs use 14sp regular against 16sp medium for the
                            // selected tab.
                            textSize = 14f
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                            setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.colorDocDetailsTabTxt
                                )
                            )
                        }
                    }
                }
            }
        }
    })
}

/**
 * Times run from the end of the last accepted click; with the default 600 ms, a click accepted at
 * 1000 blocks one at 1400, while one at 1650 runs.
 */
fun View.setDebouncedClickListener(debounceMillis: Long = 600L, action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L
        override fun onClick(v: View) {
            // lastClickTime starts at 0, so the first click runs once elapsed time since boot
            // exceeds debounceMillis.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceMillis)
                return
            else
                action()
            // Ignored clicks return before this line, so they do not extend the blocked window.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * The extension compiles to the same (EditText, TextInputLayout) static signature, so this form
 * needs its own JVM name.
 */
@JvmName("clearErrorOnTextChangeOf")
fun clearErrorOnTextChange(editText: EditText, textInputLayout: TextInputLayout) = editText.clearErrorOnTextChange(textInputLayout)
