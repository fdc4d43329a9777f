/*
 * Stands in for the Kotlin Android Extensions accessors of layout lsg_view (generated only
 * under Gradle): the layout's views, looked up by id on the view that holds them.
 */
package kotlinx.android.synthetic.main.lsg_view

import android.support.v7.app.MediaRouteButton
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import tv.floatleft.flicore.R

/**
 * Kotlin Android Extensions give this package Activity and Fragment accessors and keep View ones
 * in the .view subpackage. Here, they take a View.
 */
val View.guide_player_view: PlayerView get() = findViewById(R.id.guide_player_view)
val View.guide_player_frame: View get() = findViewById(R.id.guide_player_frame)
val View.guide_back_button: View get() = findViewById(R.id.guide_back_button)
val View.guide_title_txt: View get() = findViewById(R.id.guide_title_txt)
val View.guide_live_controls: View get() = findViewById(R.id.guide_live_controls)
val View.guide_live_txt: View get() = findViewById(R.id.guide_live_txt)
val View.guide_expandableListView: ExpandableListView get() = findViewById(R.id.guide_expandableListView)
val View.media_route_button: MediaRouteButton get() = findViewById(R.id.media_route_button)
val View.cast_overlay_media_route_button: MediaRouteButton get() = findViewById(R.id.cast_overlay_media_route_button)
val View.cast_overlay_back_button: View get() = findViewById(R.id.cast_overlay_back_button)
val View.cc_toggle_button: ImageView get() = findViewById(R.id.cc_toggle_button)
val View.no_live_stream_confirm: View get() = findViewById(R.id.no_live_stream_confirm)
val View.no_guide: View get() = findViewById(R.id.no_guide)
