/*
 * Supplies the ViewPager with one inflated view per CarouselPage, showing its title and message.
 * The inflated view is also the page key: instantiateItem adds and returns it, isViewFromObject
 * matches it against the view, and destroyItem removes it from the container.
 */
package edu.ralritor.mobile.ui.carousel

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import edu.ralritor.mobile.R

class CarouselPagerAdapter(private val context: Activity, private val carouselPageList : List<CarouselPage>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return carouselPageList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj as View
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated unattached, so the view is added to the container exactly once, by addView
        // below.
        val view = layoutInflater.inflate(R.layout.slider_pager_item, container, false)
        val title = view.findViewById<View>(R.id.textView_pager_item_title) as TextView
        title.text = carouselPageList[position].title
        val description = view.findViewById<View>(R.id.textView_pager_item_description) as TextView
        description.text = carouselPageList[position].message
        container.addView(view)
        return view
    }
}
