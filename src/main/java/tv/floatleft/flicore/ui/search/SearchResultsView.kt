/*
 * Shows a search field above a results list and turns what the user types into presenter calls.
 * Queries arrive by two paths, the keyboard's search action and a 350 ms debounce on text changes.
 * Both go through runSearch, which chooses between search and searchWithDefault. The presenter
 * answers through showSearchResults or clearResults, which switch between the list and the
 * no-results text and build a new adapter. Whether the keyboard should be open is held in
 * keyboardVisible and carried across state saves in a Bundle.
 */
package tv.floatleft.flicore.ui.search

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding.view.detaches
import com.jakewharton.rxbinding.widget.textChanges
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.config.getNavigation
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.extensions.delegate.LazyFactory
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.ui.custom.adapters.ContentAdapter
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate
import tv.floatleft.flicore.ui.search.presenter.SearchPresenterApi
import tv.floatleft.flicore.ui.search.view.SearchView
import java.util.concurrent.TimeUnit

/*
 * Search Results View which shows the search field
 */
class SearchResultsView(ctx : Context, var delegate : ComponentListener) : RelativeLayout(ctx), SearchView, OrientationAware, ComponentListener {
    /**
     * Resolves to null when the context does not implement OrientationRequestDelegate.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by LazyFactory.weakLazy { ctx as? OrientationRequestDelegate }

    /**
     * Null until it is set from outside; runSearch does nothing while it is null because both
     * calls are made with a safe call.
     */
    override var presenter : SearchPresenterApi? = null

    /**
     * Holds the last list passed to showSearchResults; clearResults leaves it as it is.
     */
    private var results : List<ContentItem> = emptyList()

    /**
     * Follows only calls to showKeyboard and hideKeyboard, not the input method's real state;
     * onSaveInstanceState stores it so a restore can reopen or close the keyboard.
     */
    private var keyboardVisible = false

    init {
        inflate(ctx, AppResources.Layouts.search_view, this)
        requestAutoOrientation(ctx)

        // Add margin to list to prevent nav bar intersection
        var margin = 0
        // With the nav menu enabled, the bottom margin is the item height in pixels truncated by
        // toInt, so 56.7 becomes 56; otherwise it stays 0.
        if(getNavigation().navigationMenu.enabled) {
            margin = ctx.resources.getDimension(AppResources.Dimens.nav_menu_item_height).toInt()
        }
        // The cast needs the list's parent in the inflated layout to be a LinearLayout, or it
        // throws.
        val params = findViewById<RecyclerView>(AppResources.Ids.resultsList).layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, 0, 0, margin)
        // Assigning the params back is what applies the new margin to the list.
        findViewById<RecyclerView>(AppResources.Ids.resultsList).layoutParams = params

        // Handle search key
        findViewById<EditText>(AppResources.Ids.search_input).setOnEditorActionListener{
            // Only actions with no KeyEvent that are IME_ACTION_SEARCH are handled; returning
            // false for anything else leaves those events to the default handling.
            view, actionId, event ->
            if (event == null) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    val query = findViewById<EditText>(AppResources.Ids.search_input).text.toString()
                    runSearch(query)
                    true
                } else
                    false
            }
            else
                false
        }

        // Searches only after typing has paused for 350 ms. RxBinding also emits the current text
        // on subscribe, so an empty field runs the default search once.
        // It ends when the view is detached, as a hidden screen's view is, so a pending query is
        // not searched after that.
        findViewById<EditText>(AppResources.Ids.search_input).textChanges()
                .debounce(350, TimeUnit.MILLISECONDS).map { it.toString() }.takeUntil(detaches()).subscribe { query ->
            runSearch(query)
        }
        // Gives the list an empty adapter until the first results arrive.
        findViewById<RecyclerView>(AppResources.Ids.resultsList).adapter = ContentAdapter(emptyList())

    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if(state is Bundle) {
            if (state.getBoolean("keyboard-state")) {
                showKeyboard()
            } else {
                hideKeyboard()
            }
            // The key must match the one written in onSaveInstanceState, or the superclass gets
            // back no state.
            super.onRestoreInstanceState(state.getParcelable("super-state"))
        }
        else
            super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("super-state", super.onSaveInstanceState())
        bundle.putBoolean("keyboard-state", keyboardVisible)
        return bundle
    }

    fun showKeyboard() {
        keyboardVisible = true
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun hideKeyboard() {
        keyboardVisible = false
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(findViewById<EditText>(AppResources.Ids.search_input).windowToken, 0)
    }

    /**
     * Builds a new adapter on each call and passes it the outer delegate, so item clicks go
     * straight to that delegate rather than to this view's callbacks.
     */
    override fun showSearchResults(query: String, results: List<ContentItem>) {
        this.results = results
        if(results.isEmpty()) {
            findViewById<TextView>(AppResources.Ids.no_results).visibility = View.VISIBLE
            findViewById<CustomRecyclerView>(AppResources.Ids.resultsList).visibility = View.GONE
        } else {
            findViewById<TextView>(AppResources.Ids.no_results).visibility = View.GONE
            findViewById<CustomRecyclerView>(AppResources.Ids.resultsList).visibility = View.VISIBLE
            // Pick the layout manager from the search config
            val layout: String = ConfigRegistry.config.search.results_layout
            // A results_layout value other than "grid" or "vertical" keeps whatever layout manager
            // the list already has.
            when (layout) {
                "grid" -> {
                    // Grid layout
                    val context = context
                    // Determine column count from config and orientation
                    val columnCount: Int = if (DeviceType.isTablet(context)) if (DeviceType.isLandscape(context)) {
                        ConfigRegistry.config.search.grid.tablet_land
                    } else {
                        ConfigRegistry.config.search.grid.tablet
                    } else {
                        ConfigRegistry.config.search.grid.mobile
                    }

                    findViewById<CustomRecyclerView>(AppResources.Ids.resultsList).layoutManager = GridLayoutManager(context, columnCount)
                }
                "vertical" -> {
                    findViewById<CustomRecyclerView>(AppResources.Ids.resultsList).layoutManager = VerticalLinearLayoutManager(context)
                }
            }
            val adapter = ContentAdapter(results)
            adapter.delegate = delegate
            findViewById<RecyclerView>(AppResources.Ids.resultsList).adapter = adapter
            findViewById<RecyclerView>(AppResources.Ids.resultsList).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the no-results text and hides the list but keeps the current adapter.
     */
    override fun clearResults() {
        findViewById<TextView>(AppResources.Ids.no_results).visibility = View.VISIBLE
        findViewById<CustomRecyclerView>(AppResources.Ids.resultsList).visibility = View.GONE
    }

    override fun onSectionClicked(guide: Section) {

    }

    override fun onContentFocused(content: MediaItem, vodPosition: Int) {

    }

    /**
     * This is the only callback here that forwards to the delegate; the others do nothing.
     */
    override fun onContentClicked(content: MediaItem, vodPosition: Int) {
        delegate.onContentClicked(content, vodPosition)
    }

    override fun onSeriesClicked(series: Series) {

    }

    override fun onViewAllClicked(viewAll: EmptyEpisode) {

    }

    override fun onPageChanged(pageNumber: Int) {

    }

    override fun onScrolled(dx: Int, dy: Int) {

    }

    override fun onRefresh() {

    }

    // Searches for the query, or falls back to the default search when it is empty
    private fun runSearch(query: String) {
        // Only an empty string falls back to the default search; a query of only spaces still goes
        // to search.
        if(query.length > 0) {
            presenter?.search(query)
        } else {
            presenter?.searchWithDefault()
        }
    }
}
