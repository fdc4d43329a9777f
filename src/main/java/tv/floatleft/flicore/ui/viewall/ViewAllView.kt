/*
 * Grid of a category's items under its title. The adapter reports clicks to this view as its
 * delegate, and the view forwards them to its screen, dropping the click position.
 */
package tv.floatleft.flicore.ui.viewall

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.custom.adapters.ContentAdapter
import tv.floatleft.flicore.ui.custom.components.ComponentListener

class ViewAllView(ctx: Context, category: Category) : BaseScreenView<ViewAllScreen>(ctx), ComponentListener {

    init {
        inflate(ctx, R.layout.view_all_view, this)
        findViewById<TextView>(R.id.viewAllTitle).text = category.title
        with(findViewById<RecyclerView>(R.id.viewAllList)) {
            // The column count comes from the R.integer.columns resource, so it can differ by
            // resource qualifier.
            layoutManager = GridLayoutManager(ctx, resources.getInteger(R.integer.columns))
            adapter = ContentAdapter(category.content).also { it.delegate = this@ViewAllView }
        }
    }

    override fun onContentClicked(content: MediaItem, position: Int) = screen.onContentSelected(content)

    override fun onSeriesClicked(series: Series) = screen.onSeriesSelected(series)
}
