/*
 * Declares the presenter calls behind the movie springboard. MovieContentView's buttons use
 * loadContent, toggleFavorite, toggleChannelSubscription and reportContent.
 */
package tv.floatleft.flicore.ui.springboard.movie.presenter

/**
 * What the movie springboard's view asks of its presenter.
 */
interface MovieSpringboardPresenterContract {
    /** Plays the movie, or resumes it after asking. */
    fun loadContent()
    fun selectNextEpisode()
    fun isLoggedIn(): Boolean
    fun navigateToAccount()
    fun addToFavorites()
    fun removeFromFavorites()
    fun reportContent(reason: String)
    fun toggleChannelSubscription()
    fun toggleFavorite()
}
