/*
 * Lets the user pick a video provider in two modes, both filled by showProviders. A two-column
 * grid shows logos for one list, and a one-column list shows the names of another. The grid is
 * visible first. The list button switches to list mode, which reveals the search bar, the list and
 * the no-provider button. Each search keystroke or submit runs the list adapter's Filter, which
 * narrows the names and publishes them back to that adapter. Row taps and the no-provider button
 * report to the delegate; the presenter is only stored here.
 */
package tv.floatleft.flicore.ui.mvpd

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.mvpd.presenter.ProviderSelectionPresenter
import tv.floatleft.flicore.ui.mvpd.view.ProvidersView

class ProviderSelectionView(ctx: Context) :
        RelativeLayout(ctx),
        SearchView.OnQueryTextListener,
        ProvidersView {

    override var presenter: ProviderSelectionPresenter? = null
    /**
     * Null until assigned; taps made before then are dropped.
     */
    var delegate: ProviderSelectionListener? = null

    /**
     * A null provider list yields zero items, so onBindViewHolder is never reached with it.
     */
    private inner class ProviderGridAdapter(private val providers: List<MvpdProvider>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private inner class GridViewHolder(val container: View) : RecyclerView.ViewHolder(container)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val gridHolder = holder as GridViewHolder
            /**
             * position is below providers.size because getItemCount reports that same list.
             */
            val provider = providers?.get(position)
            val image = gridHolder.container.findViewById<ImageView>(R.id.logo)

            /**
             * Each bind starts a fresh logo load into the holder's ImageView, so a recycled view
             * gets the new provider's logo.
             */
            Ion.with(image)
                    .load(provider?.logoUrl)
            /**
             * The listener captures the provider bound at this moment and is replaced whenever the
             * holder is rebound.
             */
            gridHolder.container.setOnClickListener { delegate?.onProviderSelected(provider) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(R.layout.provider_grid_item, false)
            return this.GridViewHolder(view)
        }

        override fun getItemCount(): Int {
            return providers?.size ?: 0
        }
    }

    /**
     * Keeps allProviders as the fixed source and visibleProviders as what is shown. Every filter
     * pass starts again from allProviders, so typing "c" and then "ca" does not narrow an already
     * narrowed list.
     */
    private inner class ProviderListAdapter(private val allProviders: List<MvpdProvider>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        private inner class ListViewHolder(val container: View) : RecyclerView.ViewHolder(container)

        private var visibleProviders: List<MvpdProvider>? = allProviders

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val listHolder = holder as ListViewHolder
            val provider = visibleProviders?.get(position)
            val title = listHolder.container.findViewById<TextView>(R.id.title)

            title.text = provider?.displayName
            listHolder.container.setOnClickListener { delegate?.onProviderSelected(provider) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(R.layout.provider_list_item, false)
            return this.ListViewHolder(view)
        }

        override fun getFilter(): Filter {
            return providerFilter
        }

        override fun getItemCount(): Int {
            return visibleProviders?.size ?: 0
        }

        /**
         * One Filter instance is created per adapter, so getFilter returns the same object on
         * every call.
         */
        private val providerFilter = ProviderFilter()

        // Narrows the list to providers whose name contains the query, ignoring case; a blank query shows all.
        private inner class ProviderFilter : Filter() {
            override fun performFiltering(sequence: CharSequence?): FilterResults {
                val results = FilterResults()

                // Example: the query "cab" keeps "North Cable" and drops "River TV". A null or
                // whitespace-only query restores the whole list.
                // This runs on the filter's worker thread: the list stays local here until
                // publishResults hands it to the adapter on the UI thread.
                val visibleProviders =
                        if (sequence != null && sequence.isNotBlank())
                            allProviders?.filter { it.displayName.contains(sequence, ignoreCase = true) }
                        else
                            allProviders

                // Example: five providers with two matches give count 2 and a two-item list.
                results.count = visibleProviders?.size ?: 0
                results.values = visibleProviders

                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
                // A null result sets the visible list to null, and getItemCount then reports 0.
                visibleProviders = results?.values as List<MvpdProvider>?

                notifyDataSetChanged()
            }

        }

    }

    init {
        View.inflate(ctx, R.layout.mvpd_list_view, this)

        with(findViewById<TextView>(R.id.login_header)) {
            text = "Select your video provider."
        }

        with(findViewById<TextView>(R.id.step_1)) {
            isSelected = true
        }
        with(findViewById<SearchView>(R.id.searchBar)) {
            setOnQueryTextListener(this@ProviderSelectionView)
        }
        // Switching to list mode is one-way; nothing here shows the grid again.
        with(findViewById<Button>(R.id.providerListButton)) {
            setOnClickListener { showProviderList(this@ProviderSelectionView) }
        }
        with(findViewById<Button>(R.id.noProviderButton)) {
            setOnClickListener { delegate?.onNoProviderSelected() }
        }
    }

    /**
     * Returning true marks the submit as handled. Clearing focus takes the cursor out of the
     * search field.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        filterProviders(query)
        with(findViewById<SearchView>(R.id.searchBar)) {
            clearFocus()
        }
        return true
    }

    /**
     * Filtering on every keystroke keeps the list in step while the user types.
     */
    override fun onQueryTextChange(query: String?): Boolean {
        filterProviders(query)
        return true
    }

    /**
     * Does nothing while the list or its adapter is missing, for example before showProviders has
     * run.
     */
    private fun filterProviders(query: String?) {
        val listView = findViewById<CustomRecyclerView>(R.id.providerList)
        if (listView != null) {
            val adapter = listView.adapter
            if (adapter != null) {
                (adapter as Filterable).filter?.filter(query)
            }
        }
    }

    /**
     * Each call builds new adapters, which drops any active filter; the list shows every provider
     * again until the next query. The grid gets providers, and the list gets allProviders.
     */
    override fun showProviders(providers: List<MvpdProvider>?, allProviders: List<MvpdProvider>?) {
        with(findViewById<CustomRecyclerView>(R.id.providerGrid)) {
            adapter = ProviderGridAdapter(providers)
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        }
        with(findViewById<CustomRecyclerView>(R.id.providerList)) {
            adapter = ProviderListAdapter(allProviders)
            // A span count of 1 makes the grid manager lay rows out as a plain single column.
            layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)

        }
    }

    companion object {
        /**
         * Hides the grid and its button and shows the search bar, the list and the no-provider
         * button.
         */
        fun showProviderList(view: ProviderSelectionView) {
            with(view) {
                findViewById<CustomRecyclerView>(R.id.providerGrid).visibility = View.GONE
                findViewById<Button>(R.id.providerListButton).visibility = View.GONE
                findViewById<SearchView>(R.id.searchBar).visibility = View.VISIBLE
                findViewById<CustomRecyclerView>(R.id.providerList).visibility = View.VISIBLE
                findViewById<Button>(R.id.noProviderButton).visibility = View.VISIBLE
            }
        }
    }
}
