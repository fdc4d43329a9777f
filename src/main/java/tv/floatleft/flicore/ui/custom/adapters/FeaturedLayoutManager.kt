package tv.floatleft.flicore.ui.custom.adapters

import android.content.Context
import android.view.View

open class FeaturedLayoutManager(context: Context): HorizontalLinearLayoutManager(context) {

    /**
     * Keeps focus on the first item when moving left and on the
     * last item when moving right, so focus never leaves the row
     * at either end.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {

        focused?.let {
            val pos = getPosition(it)

            when (direction) {
                View.FOCUS_LEFT ->
                    if (pos == 0) return focused

                View.FOCUS_RIGHT ->
                    if (pos == itemCount - 1) return focused

                else -> { }
            }
        }

        // Any other direction, a position inside the row, or a null focused view falls through to
        // the default focus search.
        return super.onInterceptFocusSearch(focused, direction)
    }

}
