/*
 * Shows up to four help callouts over a screen and closes on the first touch. onCreate reads
 * numbered direction, x, y and text extras from the launching intent and calls showHelpOverlay for
 * each slot that has a direction. That method picks the view group for the direction, makes it
 * visible and passes it to one of the position helpers. Those helpers set the text, the cached
 * icon font and the group's x and y. isLargeScreen feeds only the top-facing helper, and
 * measureHeight only the "Down" case.
 */
package edu.ralritor.mobile.ui.base

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import edu.ralritor.mobile.R
import kotlin.math.sqrt

class HelpOverlayActivity : Activity(), View.OnTouchListener {

    /**
     * Icon font cache, filled on the first getIconTypeface call and reused by every later one.
     */
    private var typeface: Typeface? = null

    /**
     * Positions a help overlay used for the "MiddleUp" and "EndUp" directions. On large
     * screens the arrow text is centered.
     *
     * @param view
     * @param helpArrowView
     * @param helpTextView
     * @param helpText
     * @param x
     * @param y
     */
    fun positionTopHelp(
        view: LinearLayout, helpArrowView: TextView,
        helpTextView: TextView, helpText: String, x: Float, y: Float
    ) {
        // Large means a diagonal of at least 6.5 inches, as computed by isLargeScreen.
        if (isLargeScreen) {
            helpArrowView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        helpArrowView.typeface = getIconTypeface(this)
        helpTextView.text = helpText
        // Position is set on the whole group, so arrow and text move together.
        view.x = x
        view.y = y
    }

    /**
     * Positions a help overlay used for the "Up" and "Down" directions. The arrow is placed at
     * the same x as the overlay.
     *
     * @param view
     * @param helpArrowView
     * @param helpTextView
     * @param helpText
     * @param x
     * @param y
     */
    fun positionUpHelp(
        view: LinearLayout,
        helpArrowView: TextView, helpTextView: TextView, helpText: String, x: Float, y: Float
    ) {
        helpArrowView.typeface = getIconTypeface(this)

        //The arrow uses the same x as the overlay
        helpArrowView.x = x
        helpTextView.text = helpText
        view.x = x
        view.y = y
    }

    /**
     * Positions a side facing help overlay, used for the "Left", "Right" and "SecondLeft"
     * directions.
     *
     * @param view
     * @param helpArrowView
     * @param helpTextView
     * @param helpText
     * @param x
     * @param y
     */
    fun positionSideHelp(
        view: RelativeLayout, helpArrowView: TextView,
        helpTextView: TextView, helpText: String, x: Float, y: Float
    ) {
        helpArrowView.typeface = getIconTypeface(this)
        helpTextView.text = helpText
        view.x = x
        view.y = y
    }


    /**
     * Positions a help overlay with two arrows, used for the "TwoArrows" direction.
     *
     * @param view
     * @param helpFirstArrowView
     * @param helpTextView
     * @param helpSecondArrowView
     * @param helpText
     * @param x
     * @param y
     */
    fun positionTwoArrowHelp(
        view: LinearLayout, helpFirstArrowView: TextView,
        helpTextView: TextView, helpSecondArrowView: TextView, helpText: String, x: Float, y: Float
    ) {
        helpFirstArrowView.typeface = getIconTypeface(this)
        helpTextView.text = helpText
        // Both arrows take the icon font; the text between them keeps the typeface the layout gave
        // it.
        helpSecondArrowView.typeface = getIconTypeface(this)
        view.x = x
        view.y = y
    }

    fun getIconTypeface(context: Context): Typeface {

        // The context passed on the first call loads the font, and later calls return the cached
        // one whatever context they pass. The !! throws if getFont ever returned null.
        if (typeface == null)
            typeface = ResourcesCompat.getFont(context, R.font.icomoon)

        return typeface!!
    }

    fun measureHeight(contentView: View): Int {
        // Measuring with no constraint gives the content's natural height and overwrites the
        // view's measured size until the next layout pass.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return contentView.measuredHeight
    }

    /**
     * Show the correct help screen overlay
     *
     * @param direction direction of the help overlay
     * @param helpx     x cordinate relative to the top left of the screen
     * @param helpy     y cordinate relative to the top left of the screen
     * @param helpText  text of the help overlay
     */
    fun showHelpOverlay(direction: String, helpx: Float, helpy: Float, helpText: String) {
        val displayMetrics = DisplayMetrics()
        // Pixel size of the default display, used to drop callouts whose anchor lies off screen.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // Example with a 1920 pixel tall display: helpy 1830 is above 1820 and the callout is
        // skipped, while helpy 1820 is still shown; negative coordinates are not rejected.
        if (helpy > height - 100) {
            return
        }
        if (helpx > width) {
            return
        }

        // Each direction owns one fixed set of views, so two calls with the same direction reuse
        // it and the later position wins. A direction that matches no branch shows nothing.
        when (direction) {
            "Up" -> {
                val layoutParam = findViewById<View>(R.id.up_rl) as LinearLayout
                layoutParam.visibility = View.VISIBLE

                val helpArrowView = findViewById<View>(R.id.up_arrow) as TextView
                val helpTextView = findViewById<View>(R.id.up_view) as TextView
                positionUpHelp(layoutParam, helpArrowView, helpTextView, helpText, helpx, helpy)
            }

            "Down" -> {
                val layoutParamDown = findViewById<View>(R.id.down_rl) as LinearLayout
                layoutParamDown.visibility = View.VISIBLE

                val helpTextView = findViewById<View>(R.id.down_view) as TextView
                val helpArrowView = findViewById<View>(R.id.down_arrow) as TextView
                helpTextView.text = helpText
                // Down reuses the Up placement first, which puts the group's top at helpy.
                positionUpHelp(
                    layoutParamDown, helpArrowView, helpTextView, helpText,
                    helpx, helpy
                )
                // Measured after the text is assigned, so the height matches the text that will be
                // drawn.
                val helpTextHeight = measureHeight(helpTextView)
                val helpArrowHeight = measureHeight(helpArrowView)
                // Lifts the group by its own height so it ends above the anchor; for example,
                // helpy 900 with a text height of 120 and an arrow height of 60 gives a final y of
                // 720.
                layoutParamDown.y = layoutParamDown.y - (helpTextHeight + helpArrowHeight)
            }

            "Left" -> {
                // Left, Right and SecondLeft differ only in which RelativeLayout group they show.
                val leftLayoutParam = findViewById<View>(R.id.left_rl) as RelativeLayout
                leftLayoutParam.visibility = View.VISIBLE

                val helpArrowView = findViewById<View>(R.id.left_arrow) as TextView
                val helpTextView = findViewById<View>(R.id.left_view) as TextView
                positionSideHelp(
                    leftLayoutParam, helpArrowView, helpTextView, helpText,
                    helpx, helpy
                )
            }

            "Right" -> {
                val rightLayoutParam = findViewById<View>(R.id.right_rl) as RelativeLayout
                rightLayoutParam.visibility = View.VISIBLE

                val rightArrowView = findViewById<View>(R.id.right_arrow) as TextView
                val rightTextView = findViewById<View>(R.id.right_view) as TextView
                positionSideHelp(
                    rightLayoutParam, rightArrowView, rightTextView,
                    helpText, helpx, helpy
                )
            }

            "SecondLeft" -> {
                val secondLeftLayoutParam = findViewById<View>(R.id.second_left_rl) as RelativeLayout
                secondLeftLayoutParam.visibility = View.VISIBLE

                val secondLeftArrowView = findViewById<View>(R.id.second_left_arrow) as TextView
                val secondLeftTextView = findViewById<View>(R.id.second_left_view) as TextView
                positionSideHelp(
                    secondLeftLayoutParam,
                    secondLeftArrowView, secondLeftTextView, helpText, helpx, helpy
                )
            }

            "MiddleUp" -> {
                // MiddleUp and EndUp share positionTopHelp and differ only in their view group;
                // both center the arrow on large screens.
                val layoutParamMiddleUp = findViewById<View>(R.id.middle_up_rl) as LinearLayout
                layoutParamMiddleUp.visibility = View.VISIBLE

                val middleUpArrowView = findViewById<View>(R.id.middle_up_arrow) as TextView
                val middleUpTextView = findViewById<View>(R.id.middle_up_view) as TextView
                positionTopHelp(
                    layoutParamMiddleUp,
                    middleUpArrowView, middleUpTextView, helpText, helpx, helpy
                )
            }

            "TwoArrows" -> {
                // TwoArrows is the only group with a second arrow view, and positionTwoArrowHelp
                // styles both arrows.
                val layoutParamTwoArrows = findViewById<View>(R.id.two_arrows_rl) as LinearLayout
                layoutParamTwoArrows.visibility = View.VISIBLE

                val twoArrowsFirstArrowView = findViewById<View>(R.id.first_arrow) as TextView
                val twoArrowsTextView = findViewById<View>(R.id.two_arrows_view) as TextView
                val twoArrowsSecondArrowView = findViewById<View>(R.id.second_arrow) as TextView
                positionTwoArrowHelp(
                    layoutParamTwoArrows, twoArrowsFirstArrowView,
                    twoArrowsTextView, twoArrowsSecondArrowView, helpText, helpx, helpy
                )
            }

            "EndUp" -> {
                val layoutParamEndUp = findViewById<View>(R.id.end_up_rl) as LinearLayout
                layoutParamEndUp.visibility = View.VISIBLE

                val endUpArrowView = findViewById<View>(R.id.end_up_arrow) as TextView
                val endUpTextView = findViewById<View>(R.id.end_up_view) as TextView
                positionTopHelp(
                    layoutParamEndUp, endUpArrowView,
                    endUpTextView, helpText, helpx, helpy
                )
            }
        }
    }

    /**
     * Recomputed on every read from the current resource display metrics.
     */
    val isLargeScreen: Boolean
        get() {
            val resources = getResources()
            val metrics = resources.displayMetrics
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            // Pixels divided by dots per inch give inches on each axis, and their hypotenuse is
            // the diagonal. For example, 1080 by 1920 pixels at 420 dpi gives about 2.57 and 4.57
            // inches, a 5.2 inch diagonal, so false. 1600 by 2560 pixels at 320 dpi gives 5 and 8
            // inches, about 9.4, so true.
            val x = width.toFloat() / metrics.xdpi
            val y = height.toFloat() / metrics.ydpi
            return sqrt((x * x + y * y).toDouble()) >= 6.5
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_help_overlay)
        val helpLayout = findViewById<View>(R.id.help_rl)
        // The listener is only attached when help_rl exists in the layout; without it no touch
        // closes the screen.
        helpLayout?.setOnTouchListener(this)

        // Slots 1 to 4 are read in order, each only when its direction extra is present. A missing
        // x or y defaults to 100 or 200, and a missing text becomes an empty string.
        if (intent.getStringExtra("AddHelpOverlay1Direction") != null) {
            val direction1 = intent.getStringExtra("AddHelpOverlay1Direction")
            val helpX = intent.getFloatExtra("AddHelpOverlay1x", 100f)
            val helpY = intent.getFloatExtra("AddHelpOverlay1y", 200f)
            val text = intent.getStringExtra("AddHelpOverlay1Text")
            showHelpOverlay(direction1 ?: "", helpX, helpY, text ?: "")
        }

        // Later slots are drawn after earlier ones, so a slot that repeats an earlier direction
        // moves that callout.
        if (intent.getStringExtra("AddHelpOverlay2Direction") != null) {
            val direction2 = intent.getStringExtra("AddHelpOverlay2Direction")
            val helpX = intent.getFloatExtra("AddHelpOverlay2x", 100f)
            val helpY = intent.getFloatExtra("AddHelpOverlay2y", 200f)
            val text = intent.getStringExtra("AddHelpOverlay2Text")
            showHelpOverlay(direction2 ?: "", helpX, helpY, text ?: "")
        }

        if (intent.getStringExtra("AddHelpOverlay3Direction") != null) {
            val direction3 = intent.getStringExtra("AddHelpOverlay3Direction")
            val helpX = intent.getFloatExtra("AddHelpOverlay3x", 100f)
            val helpY = intent.getFloatExtra("AddHelpOverlay3y", 200f)
            val text = intent.getStringExtra("AddHelpOverlay3Text")
            showHelpOverlay(direction3 ?: "", helpX, helpY, text ?: "")
        }

        if (intent.getStringExtra("AddHelpOverlay4Direction") != null) {
            val direction4 = intent.getStringExtra("AddHelpOverlay4Direction")
            val helpX = intent.getFloatExtra("AddHelpOverlay4x", 100f)
            val helpY = intent.getFloatExtra("AddHelpOverlay4y", 200f)
            val text = intent.getStringExtra("AddHelpOverlay4Text")
            showHelpOverlay(direction4 ?: "", helpX, helpY, text ?: "")
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Any touch event, the first being a down press, ends the screen; returning true consumes
        // it so no other listener handles it.
        finish()
        return true
    }
}
