/*
 * Binds a list of Verse objects to RecyclerView rows inflated from verse_layout. Each row shows
 * the verse text and a label made of a fixed Devanagari prefix plus the id. The background color
 * cycles through four colors by position. A tap hides or shows the text, and a long press shares
 * it through a chooser.
 */
package rao.parth.bhagavadgita

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class VersesAdapter internal constructor(private val context: Context?, private val verseList: List<Verse>?) : RecyclerView.Adapter<VersesAdapter.ViewHolder>() {
    /**
     * Hex strings parsed per bind and indexed by position modulo 4.
     */
    private var mColors: Array<String>

    init {
        mColors = arrayOf("#3F51B5", "#FF9800", "#009688", "#673AB7")
    }

    /**
     * Looks up the two TextViews once per inflated row so that binding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val id: TextView
        val title: TextView

        init {
            id = itemView.findViewById<View>(R.id.verse_id) as TextView
            title = itemView.findViewById<View>(R.id.verse) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.verse_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null here, because !! throws NullPointerException otherwise.
        return verseList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (verseList != null) {
            holder.title.text = verseList[position].body
            holder.id.text = "श्लोक " + verseList[position].id.toString()
            // Tapping an item toggles the verse text
            holder.itemView.setOnClickListener(View.OnClickListener {
                // GONE rather than INVISIBLE, so the row collapses to just the label.
                if (holder.title.visibility == View.VISIBLE) holder.title.visibility =
                    View.GONE else holder.title.visibility = View.VISIBLE
            }
            )
            // For example, position 5 gives 5 % 4 = 1, which selects "#FF9800".
            holder.itemView.setBackgroundColor(Color.parseColor(mColors[position % 4]))
            // Long press shares the verse text
            holder.itemView.setOnLongClickListener {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, verseList[position].body)
                // Without a context no chooser appears, yet the long press is still reported as
                // handled.
                if (context != null) context.startActivity(Intent.createChooser(
                    share,
                    "verse " + verseList[position].id
                ))
                // Returning true consumes the long press, so the tap listener does not also fire.
                return@setOnLongClickListener true
            }
        }
    }
}
