/*
 * Text view that animates between a line-limited height and the full height of its text. expand
 * measures the view twice at its current width, first under the configured max lines and then with
 * no limit. It stores the first result as collapsedHeight and animates the height between the two.
 * collapse animates back to that stored height and restores the line limit. The animating flag and
 * the expanded state gate both calls so only one animation runs at a time, and registered
 * listeners are told when each animation starts.
 */
package edu.ralritor.mobile.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import edu.ralritor.mobile.R

class ExpandableTextView : AppCompatTextView {

    /**
     * True while an expand or collapse animation runs; both methods refuse to start while it is
     * set.
     */
    private var animating: Boolean = false
    /**
     * Changes only in the animation end callbacks, so it keeps its old value while an animation is
     * running.
     */
    private var expanded: Boolean = false

    /**
     * Height measured under the collapsed line limit at the start of the last expand. Collapse
     * needs expanded to be true, which only expand sets, so this value is always filled in before
     * collapse reads it.
     */
    internal var collapsedHeight: Int = 0
    /**
     * Line limit read from maxLines at construction. TextView reports -1 when no line limit is
     * set, and the >= 0 checks then turn expand and collapse into no-ops.
     */
    private var collapsedMaxLines: Int? = 0

    private var animationDuration: Long = 0
    private val expandListeners: MutableList<OnExpandListener>

    var expandInterpolator: TimeInterpolator
    var collapseInterpolator: TimeInterpolator

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyle, 0)

        val defaultDuration = 0

        // A missing attribute gives a duration of 0, so the height jumps straight to its end
        // value.
        animationDuration = attributes.getInt(R.styleable.ExpandableTextView_animation_duration, defaultDuration).toLong()

        attributes.recycle()
        collapsedMaxLines = maxLines
        expandListeners = ArrayList()
        expandInterpolator = AccelerateDecelerateInterpolator()
        collapseInterpolator = AccelerateDecelerateInterpolator()
    }

    fun setInterpolator(interpolator: TimeInterpolator) {
        expandInterpolator = interpolator
        collapseInterpolator = interpolator
    }

    fun addOnExpandListener(onExpandListener: OnExpandListener) {
        expandListeners.add(onExpandListener)
    }

    /**
     * Returns false and does nothing when the view is already collapsed, mid-animation or has no
     * line limit.
     */
    fun collapse(): Boolean {
        if (expanded && !animating && collapsedMaxLines!! >= 0) {
            // Listeners receive onCollapse before the animation begins, not after it ends.
            this.dispatchCollapse()
            val finalHeight = collapsedHeight

            val maxHeightValueAnimator = ValueAnimator.ofInt(measuredHeight, finalHeight)
            maxHeightValueAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // setHeight fixes both the minimum and the maximum height to the animated value on
                // each frame.
                this@ExpandableTextView.setHeight(value)
            }
            animating = true
            maxHeightValueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    expanded = false
                    animating = false
                    // Restoring the line limit brings the text back to its collapsed line count,
                    // and wrap_content then lets layout size the view from it.
                    this@ExpandableTextView.collapsedMaxLines?.let {
                        this@ExpandableTextView.setMaxLines(it)
                    }
                    val params = this@ExpandableTextView.layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    this@ExpandableTextView.layoutParams = params
                }
            })
            maxHeightValueAnimator.interpolator = collapseInterpolator
            maxHeightValueAnimator.duration = animationDuration
            maxHeightValueAnimator.start()
            return true
        }
        return false
    }

    fun expand(): Boolean {
        if (!expanded && !animating && collapsedMaxLines!! >= 0) {
            this.dispatchExpand()
            // Measures at the exact current width with an unconstrained height, so measuredHeight
            // becomes the natural height under the collapsed line limit.
            measure(View.MeasureSpec.makeMeasureSpec(this.measuredWidth,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED))
            collapsedHeight = this.measuredHeight
            animating = true
            // Lifts the line limit so the second measure gives the full text height. For example,
            // 3 lines at 60 px collapsed and 10 lines at 200 px full give an animation from 60 to
            // 200.
            setMaxLines(Integer.MAX_VALUE)
            measure(View.MeasureSpec.makeMeasureSpec(this.measuredWidth,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED))
            val finalHeight = this.measuredHeight
            val startHeight = collapsedHeight
            val maxHeightValueAnimator = ValueAnimator.ofInt(startHeight, finalHeight)
            maxHeightValueAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                this@ExpandableTextView.setHeight(value)
            }
            maxHeightValueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Undoes the fixed height left by setHeight so the expanded view can grow or
                    // shrink with its content.
                    this@ExpandableTextView.setMaxHeight(Integer.MAX_VALUE)
                    this@ExpandableTextView.setMinHeight(0)
                    val params = this@ExpandableTextView.layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    this@ExpandableTextView.layoutParams = params
                    // expanded flips only here, so a collapse call made during the animation is
                    // rejected.
                    expanded = true
                    animating = false
                }
            })
            maxHeightValueAnimator.interpolator = expandInterpolator
            maxHeightValueAnimator.duration = animationDuration
            maxHeightValueAnimator.start()
            return true
        }
        return false
    }

    val isExpanded: Boolean
        get() = expanded

    private fun dispatchCollapse() {
        for (expandListener in expandListeners) {
            expandListener.onCollapse(this)
        }
    }

    private fun dispatchExpand() {
        for (expandListener in expandListeners) {
            expandListener.onExpand(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // with zero collapsed lines the view stays at zero height until it expands
        if (collapsedMaxLines == 0 && !expanded && !animating) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    interface OnExpandListener {
        fun onExpand(view: ExpandableTextView)

        fun onCollapse(view: ExpandableTextView)
    }
}
