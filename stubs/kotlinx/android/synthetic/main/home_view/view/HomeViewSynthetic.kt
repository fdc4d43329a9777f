/*
 * Stands in for the Kotlin Android Extensions accessors of layout home_view (generated only
 * under Gradle): the layout's views, looked up by id on the view that holds them.
 */
package kotlinx.android.synthetic.main.home_view.view

import android.support.v7.widget.RecyclerView
import android.view.View
import tv.floatleft.flicore.R

val View.rowList: RecyclerView get() = findViewById(R.id.rowList)
