/*
 * Lists theme image keys in a RecyclerView. Each row shows the loader's local bitmap with its
 * error text and also draws the same key as SVG in a WebView. allImageKeys is the master list and
 * showKeys holds the rows shown. insertKey and setFilter both rebuild showKeys from allImageKeys
 * through applyFilter and then redraw everything, so showKeys should not be edited on its own.
 */
package epic.mychart.android.library.general

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivitra.patientengagement.core.session.theme.ThemeImageLoader

import epic.mychart.android.library.R

class SVGLibraryAdapter(
    private val imageLoader: ThemeImageLoader,
    private val allImageKeys: MutableList<String>,
    private var showKeys: MutableList<String>,
    private var filter: String
) : RecyclerView.Adapter<SVGLibraryAdapter.SvgViewHolder>() {

    fun setFilter(newFilter: String) {
        filter = newFilter

        applyFilter()
        // The rows are rebuilt wholesale, so no per-item change positions exist to notify.
        notifyDataSetChanged()
    }

    /**
     * The match is a case-insensitive substring test. For example, filter "Home" keeps
     * "icon_home". A blank filter, whether empty or whitespace, shows every key.
     */
    private fun applyFilter() {
        if (filter.isBlank()) {
            showKeys.clear()
            showKeys.addAll(allImageKeys)
        } else {
            showKeys.clear()
            showKeys.addAll(allImageKeys.filter {
                it.lowercase().contains(filter.lowercase())
            })
        }
    }

    /**
     * A null index appends. Any other index must lie within 0..allImageKeys.size, or add throws
     * IndexOutOfBoundsException. The new key appears only if it passes the current filter.
     */
    fun insertKey(key: String, index: Int? = null) {
        if (index != null) {
            allImageKeys.add(index, key)
        } else {
            allImageKeys.add(key)
        }

        applyFilter()
        notifyDataSetChanged()
    }

    class SvgViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.svg_text)
        val imageView: ImageView = view.findViewById(R.id.svg_image)
        val webView: WebView = view.findViewById(R.id.svg_webview)
        val remakeButton: Button = view.findViewById(R.id.svg_remake)
    }

    override fun getItemCount(): Int {
        return showKeys.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SvgViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wp_svg_item_svg_row, parent, false)
        return SvgViewHolder(view)
    }

    override fun onBindViewHolder(holder: SvgViewHolder, position: Int) {
        val imageKey = showKeys[position]

        // The callback writes to the row only when the result's key equals the key requested for
        // this position.
        imageLoader.getImageForKeyFromLocalWithError(imageKey) { imageResult ->
            if (imageKey == imageResult.key) {
                holder.imageView.setImageBitmap(imageResult.bitmap)
                // The text is the key followed by its errors joined with ", ". It is black when
                // the error list is empty and red otherwise.
                holder.textView.text = "$imageKey: ${imageResult.errors.joinToString(", ")}"
                if (imageResult.errors.isEmpty()) {
                    holder.textView.setTextColor(Color.BLACK)
                } else {
                    holder.textView.setTextColor(Color.RED)
                }
            }
        }

        // The markup draws the key as a fragment of the library SVG at 150 by 150, with no body
        // margin.
        val rawHTML = "<html>" +
                "<head></head>" +
                "<body style=\"margin: 0px;\">" +
                "<svg width=\"150\" height=\"150\">" +
                "<use xlink:href=\"https://assets.example/library/en-US/images/library.svg#$imageKey\"></use>" +
                "    </svg>" +
                "</body>" +
                "</html>"

        val baseURL = "https://assets.example/library/"
        val mimeType = "text/html"
        val encoding = "UTF-8"
        // The markup is loaded as text/html in UTF-8 with a null history URL.
        holder.webView.loadDataWithBaseURL(baseURL, rawHTML, mimeType, encoding, null)

        // Requests the image again when the row's button is clicked
        holder.remakeButton.setOnClickListener {
            // The result is not applied to the row. The click only triggers a fresh local load.
            imageLoader.getImageForKeyFromLocalWithError(imageKey) {
                // ignore
            }
        }
    }
}
