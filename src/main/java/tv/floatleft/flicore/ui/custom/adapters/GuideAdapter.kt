/*
 * Feeds an expandable list of Programs: each program is one group row, and its description, when
 * present, is a single child row beneath it. Views are reused through convertView and inflated
 * from the lsg layouts only when none is passed in. Group rows swap the expand indicator, style
 * the title and on-now label from integer resources, and show the on-now block only for sponsored
 * programs. getGroup and getChild read the same guideContent entry, so a group and its child
 * always agree.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.data.domain.Program

class GuideAdapter : BaseExpandableListAdapter {

    private var context: Context
    /**
     * Set from outside. The public constructor starts it empty, so counts are zero until it is
     * set.
     */
    var guideContent: List<Program>

    constructor(context: Context) {
        this.context = context
        this.guideContent = ArrayList()
    }

    private constructor(context: Context, guideContent: List<Program>) {
        this.context = context
        this.guideContent = guideContent
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // childPosition is ignored because each group has at most one child, which is its own
        // program.
        return getChildItem(groupPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup): View? {
        val guide = getChildItem(groupPosition)
        var convertView = convertView

        if (convertView == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(AppResources.Layouts.lsg_view_item, null)
        }

        convertView?.apply {
            findViewById<TextView>(AppResources.Ids.expandedListDescription)?.apply {

                // A non-blank label goes in front of the description, so label HD and description
                // News show as "(HD) News". A missing description with no label shows an empty
                // string.
                var title = guide?.description
                val label = guide?.label
                if (label != null && !label.isBlank()) {
                    title = "($label) $title"
                }
                text = title ?: ""
            }
        }

        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val description = guideContent[groupPosition].description
        // Only the exact empty string gives zero children. Any other description, even one of only
        // spaces, gives one child row.
        return if(description != "") 1 else 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return getGroupItem(groupPosition)
    }

    override fun getGroupCount(): Int {
        return guideContent.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,
                              parent: ViewGroup): View? {
        val guide = getGroupItem(groupPosition)
        var convertView = convertView

        if (convertView == null) {
            val infalInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater
            convertView = infalInflater.inflate(AppResources.Layouts.lsg_view_group, null)
        }

        // The indicator image is set on every call because a reused view may still show the other
        // state.
        if (isExpanded)
            convertView?.findViewById<ImageView>(AppResources.Ids.group_indicator)?.
                    setImageDrawable(context.resources.getDrawable(AppResources.Drawables.less))
        else
            convertView?.findViewById<ImageView>(AppResources.Ids.group_indicator)?.
                    setImageDrawable(context.resources.getDrawable(AppResources.Drawables.more_caret))

        if (guide != null) {
            convertView?.findViewById<TextView>(AppResources.Ids.on_now_label)?.apply {
                // Falls back to style 0, Typeface.NORMAL, when resources are unavailable.
                val styleInt = this@GuideAdapter.context.resources
                        ?.getInteger(AppResources.Integers.lsg_on_now_typeface_style) ?: 0
                typeface = Typeface.defaultFromStyle(styleInt)
            }

            convertView?.findViewById<RelativeLayout>(AppResources.Ids.on_now_container)?.apply {
                var visibility = View.GONE
                // Sponsored programs show their time inside the on-now block and hide the plain
                // time label. Other programs hide the block and show the time label. Both branches
                // set time_label, so a reused view never keeps the previous row's state.
                if (guide.sponsored) {
                    convertView.findViewById<TextView>(AppResources.Ids.on_now_time_label)?.
                            text = guide.timeBlock
                    convertView.findViewById<TextView>(AppResources.Ids.time_label)?.visibility = View.GONE
                    visibility = View.VISIBLE
                } else convertView.findViewById<TextView>(AppResources.Ids.time_label)?.visibility = View.VISIBLE

                setVisibility(visibility)
            }

            convertView?.findViewById<TextView>(AppResources.Ids.listTitle)?.apply {
                text = guide.title
            }

            convertView?.findViewById<TextView>(AppResources.Ids.listTitle)?.apply {
                val styleInt = this@GuideAdapter.context.resources
                        ?.getInteger(AppResources.Integers.lsg_series_title_typeface_style) ?: 0
                typeface = Typeface.defaultFromStyle(styleInt)
            }

            convertView?.findViewById<TextView>(AppResources.Ids.listSubtitle)?.apply {
                text = guide.subtitle
            }

            // time_label gets the time block even for sponsored rows, where it is hidden.
            convertView?.findViewById<TextView>(AppResources.Ids.time_label)?.apply {
                text = guide.timeBlock
            }
        }

        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    private fun getGroupItem(groupPosition: Int): Program? {
        return guideContent[groupPosition]
    }

    private fun getChildItem(groupPosition: Int): Program? {
        return guideContent[groupPosition]
    }

}
