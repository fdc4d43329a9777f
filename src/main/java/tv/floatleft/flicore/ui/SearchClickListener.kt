/*
 * One shared listener: each click builds a new SearchScreen and pushes it through the single
 * activity's navigator.
 */
package tv.floatleft.flicore.ui

import android.view.View
import com.wealthfront.magellan.support.SingleActivity
import tv.floatleft.flicore.ui.search.SearchScreen

/**
 * The toolbar's search icon: opens the search screen.
 */
object SearchClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        SingleActivity.getNavigator().goTo(SearchScreen())
    }
}
