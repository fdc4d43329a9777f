/*
 * Tracks a column count that callers can read back through columns.
 */
package tv.floatleft.flicore.ui.custom.components

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet

/**
 * Grid of a category's items inside the vertical list of categories: it shows all its rows and
 * leaves scrolling to that list.
 */
class CustomGridRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CustomRecyclerView(context, attrs) {

    var columns = 2
        private set

    init {
        isNestedScrollingEnabled = false
    }

    /**
     * The span count changes only when the layout manager is a GridLayoutManager; otherwise
     * columns just records the value, which defaults to 2.
     */
    fun setColumns(columns: Int) {
        this.columns = columns
        (layoutManager as? GridLayoutManager)?.spanCount = columns
    }
}
