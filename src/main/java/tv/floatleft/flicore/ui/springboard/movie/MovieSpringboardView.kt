/*
 * View that inflates the movie springboard layout into itself and exposes the nested movie content
 * view that the screen attaches its presenter to.
 */
package tv.floatleft.flicore.ui.springboard.movie

import android.content.Context
import android.view.View
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.movie.view.MovieContentView

class MovieSpringboardView(ctx: Context, val content: MediaItem) : BaseScreenView<MovieSpringboardScreen>(ctx) {

  init {
    View.inflate(context, AppResources.Layouts.movie_springboard_view, this)
  }

  /**
   * Looked up on first use; the inflation in `init` has already added the layout by then.
   */
  internal val movieContentView: MovieContentView by lazy {
    findViewById(AppResources.Ids.movie_content_view)
  }

}
