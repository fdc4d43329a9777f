/*
 * Concrete movie springboard screen that declines every key press and release. `fromScreen`
 * defaults to an empty string, which selects the details interactor.
 */
package tv.floatleft.flicore.ui.springboard.movie

import android.support.annotation.Keep
import android.view.KeyEvent
import tv.floatleft.flicore.data.domain.MediaItem

@Keep
class MovieSpringboardScreen(content: MediaItem, fromScreen: String = "") : BaseMovieSpringboardScreen(content, fromScreen) {

  /**
   * Returning false leaves the key event unhandled by this screen.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    return false
  }

  override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
    return false
  }

}
