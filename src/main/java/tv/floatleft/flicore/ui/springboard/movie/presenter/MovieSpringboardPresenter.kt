/*
 * Presents a movie or episode detail screen, starts playback and runs the user's account actions
 * for the item shown. The screen arrives through onBind, and every screen-dependent step uses a
 * safe call on it, so before binding or after onBind(null) those steps do nothing. Playback goes
 * one way only: loadContent or selectNextEpisode, then selectContent, then startPlayback, then
 * optionally onResumeOrRestartDecision, sharing selectedContent and resumePosition. The favorite,
 * report and channel actions run the same checks in order: they require a login, then a true
 * DeviceType.isTablet result, then call ContentInteractor through RxJava and answer with a Toast.
 */
package tv.floatleft.flicore.ui.springboard.movie.presenter

import android.content.Context
import android.widget.Toast
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.interactor.ContentInteractor
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.dialog.getAppComponent
import tv.floatleft.flicore.ui.dialog.getDialogHost
import tv.floatleft.flicore.ui.dialog.getSession
import tv.floatleft.flicore.ui.dialog.showDialog
import tv.floatleft.flicore.ui.dialog.showErrorDialogWithAction
import tv.floatleft.flicore.ui.dialog.showResumeConfirmDialog
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.mvp.Binding
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import tv.floatleft.flicore.ui.springboard.movie.BaseMovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.movie.interactor.IMovieSpringboardInteractor
import tv.floatleft.flicore.ui.springboard.movie.view.MovieDetailsView

/**
 * The presenter handles user interaction with the springboard.
 *
 * Starts or resumes playback
 * Adds or removes content to/from favorites
 * Subscribes or unsubscribes to/from the channel
 * Reports content.
 */
class MovieSpringboardPresenter(
    ctx: Context,
    private val movieSpringboardInteractor: IMovieSpringboardInteractor,
    private var content: MediaItem,
    private val contentInteractor: ContentInteractor?
) : BasePresenter<MovieDetailsView, MovieSpringboardPresenterContract>(ctx),
    Binding<BaseMovieSpringboardScreen>,
    MovieSpringboardPresenterContract {

    /**
     * Set only by onBind. It stays null until the first bind and again after onBind(null).
     */
    private var springboardScreen: BaseMovieSpringboardScreen? = null
    /**
     * Filled by the getResumePosition callback in selectContent, with null mapped to 0. A value of
     * 0 makes startPlayback play at once without asking to resume.
     */
    private var resumePosition: Long = 0
    /**
     * Assigned only in selectContent. startPlayback and onResumeOrRestartDecision read it and are
     * reached only after that assignment, so they never see it uninitialized.
     */
    private lateinit var selectedContent: MediaItem

    private val ctx: Context = ctx

    /**
     * A null owner clears the screen, after which screen-dependent actions do nothing or take
     * the logged-out path.
     */
    override fun onBind(owner: BaseMovieSpringboardScreen?) {
        this.springboardScreen = owner
    }

    /**
     * Leaves springboardScreen set; only onBind(null) clears it.
     */
    override fun onUnbind(owner: BaseMovieSpringboardScreen) {

    }

    override fun onViewAttached(view: MovieDetailsView) {
        super.onViewAttached(view)

        // Shows the item passed to the constructor at once. The details callback below then shows
        // the content again.
        view.showInitialContent(content)

        // The callback's first argument is ignored. A null details result keeps the current
        // content, but the view is still refreshed with it. A non-null result replaces content,
        // which the later playback and toggle actions then read.
        movieSpringboardInteractor.loadMovieDetails(content) { _, details ->
            if (details != null) {
                this.content = details
            }
            view.showContent(content)
        }

    }


    /**
     * Plays the current content, which is the loaded details once the callback in onViewAttached
     * has replaced it.
     */
    override fun loadContent() {
        selectContent(content)
    }

    override fun selectNextEpisode() {
        // Does nothing when the content has no nextEpisode.
        val episode = content.nextEpisode
        if (episode != null) {
            selectContent(episode)
        }

    }

    /**
     * Selects the episode and starts playback once the resume position is known,
     * asking the user to log in where the content requires it.
     *
     * @param episode The episode to load
     */
    private fun selectContent(episode: MediaItem) {
        // Set before the asynchronous lookup; the callback reads this field rather than the
        // episode parameter.
        this.selectedContent = episode

        // For example, a null position becomes 0L, so a video that needs no auth goes straight to
        // playVideo without the resume dialog.
        movieSpringboardInteractor.getResumePosition(selectedContent) { _, position: Long? ->
            resumePosition = position ?: 0L
            // Four outcomes: no auth required starts playback; logged in and featured shows the
            // locked dialog and does not play; logged in and not featured starts playback;
            // anything else calls login, which does nothing when no screen is bound.
            if (!selectedContent.videoInfo.requiresAuth) {
                startPlayback()
            } else if (springboardScreen?.let { getSession(it) }?.isLoggedIn == true) {
                if (selectedContent.featured) {
                    // Takes a local copy so the dialog is built and shown for one non-null screen.
                    val screen = springboardScreen
                    if (screen != null) {
                        val builder = DialogFactory.createDialog(screen.activity)
                            .title(screen.activity.getString(AppResources.strings.content_locked_title))
                            .message(screen.activity.getString(AppResources.strings.content_locked_msg))
                            .positiveButton(screen.activity.getString(AppResources.strings.error_ok))


                        // The OK button dismisses the dialog only when the current screen is a
                        // MovieSpringboardScreen.
                        builder.positiveAction = {
                            (springboardScreen?.navigator?.currentScreen() as? MovieSpringboardScreen)?.dismissErrorDialog()
                        }

                        // Playback does not start on this path; the dialog is the only result.
                        showDialog(screen, builder)
                    }
                } else {
                    startPlayback()
                }
            } else {
                springboardScreen?.login()
            }
        }

    }

    private fun startPlayback() {
        // For example, 120000 opens the resume-or-restart dialog with onResumeOrRestartDecision as
        // its callback, while 0 plays from the start with no position argument.
        if (resumePosition > 0) {
            springboardScreen?.let {
                showResumeConfirmDialog(it, this::onResumeOrRestartDecision, null)
            }
        } else {
            springboardScreen?.playVideo(selectedContent)
        }
    }

    /**
     * @param positive true -> resume, false -> restart
     */
    private fun onResumeOrRestartDecision(positive: Boolean) {
        // Restart passes 0L explicitly. The analytics action is sent after playVideo, even when no
        // screen is bound and nothing plays.
        springboardScreen?.playVideo(selectedContent, if (positive) resumePosition else 0L)
        AnalyticsManager.playbackTracker.sendAction(
            if (positive) PlaybackAction.ActionType.Resume else PlaybackAction.ActionType.Restart,
        )
    }

    override fun isLoggedIn(): Boolean {
        // Returns false when no screen is bound or when the app component or its session is null.
        // It uses getAppComponent, whereas selectContent checks login through getSession.
        return springboardScreen?.let { getAppComponent(it)?.session?.isLoggedIn } ?: false
    }

    override fun navigateToAccount() {
        // Does nothing while no screen is bound.
        springboardScreen?.navigator?.goTo(AccountScreen())
    }

    /**
     * The pattern shared with removeFromFavorites, reportContent and the two toggles: not logged
     * in goes to the account screen, a true isTablet result runs the request, and anything else
     * shows the error dialog. A null contentInteractor makes the request step do nothing.
     */
    override fun addToFavorites() {
        if (!isLoggedIn()) {
            navigateToAccount()
            return
        }

        // Only a definite true passes. A missing screen or dialog host yields null and falls to
        // the else branch, which then does nothing because the screen is null.
        if (springboardScreen?.let { getDialogHost(it) }?.let { DeviceType.isTablet(it) } == true) {
            // subscribeOn(Schedulers.io()) runs the request off the main thread.
            // observeOn(AndroidSchedulers.mainThread()) delivers the callbacks where the Toast and
            // view calls can run.
            contentInteractor?.addToFavorites()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<Any> {
                    override fun onCompleted() {
                        // Re-renders the content the presenter currently holds; this call does not
                        // change that content's metadata.
                        view?.showContent(content)
                    }

                    override fun onError(e: Throwable?) {
                        Toast.makeText(context, AppResources.strings.add_favorite_error, Toast.LENGTH_SHORT).show()
                    }

                    // Emitted values are ignored; only completion and error produce feedback.
                    override fun onNext(t: Any?) {

                    }
                })
        } else {
            springboardScreen?.let { showErrorDialogWithAction(it, null) }
        }
    }

    /**
     * Mirrors addToFavorites with the removal request and its own error text.
     */
    override fun removeFromFavorites() {
        if (!isLoggedIn()) {
            navigateToAccount()
            return
        }

        if (springboardScreen?.let { getDialogHost(it) }?.let { DeviceType.isTablet(it) } == true) {
            contentInteractor?.removeFromFavorites()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<Any> {
                    override fun onCompleted() {
                        view?.showContent(content)
                    }

                    override fun onError(e: Throwable?) {
                        Toast.makeText(context, AppResources.strings.remove_favorites_error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(t: Any?) {

                    }
                })
        } else {
            springboardScreen?.let { showErrorDialogWithAction(it, null) }
        }
    }

    /**
     * Unlike the other actions, this one shows literal messages and builds each Toast from the
     * dialog host, which is looked up again inside each callback.
     */
    override fun reportContent(reason: String) {
        if (!isLoggedIn()) {
            navigateToAccount()
            return
        }

        if (springboardScreen?.let { getDialogHost(it) }?.let { DeviceType.isTablet(it) } == true) {
            contentInteractor?.reportContent()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object: Observer<Any> {
                    override fun onCompleted() {
                        Toast.makeText(springboardScreen?.let { getDialogHost(it) }, "Report Sent. Thank you.", Toast.LENGTH_SHORT).show()
                    }

                    override fun onError(e: Throwable?) {
                        Toast.makeText(springboardScreen?.let { getDialogHost(it) }, "Error when sending report. Please try again.", Toast.LENGTH_SHORT).show()
                    }

                    override fun onNext(t: Any?) {

                    }
                })
        } else {
            springboardScreen?.let { showErrorDialogWithAction(it, null) }
        }
    }

    override fun toggleChannelSubscription() {
        if (!isLoggedIn()) {
            navigateToAccount()
            return
        }

        if (springboardScreen?.let { getDialogHost(it) }?.let { DeviceType.isTablet(it) } == true) {
            // metadata.subscribed is read as the current subscription state; missing metadata counts
            // as unsubscribed, so the toggle subscribes.
            val isSubscribed = content.metadata?.subscribed ?: false
            // A local snapshot, so the callbacks render the item as it was when the toggle began,
            // even if a later details load replaces this.content.
            val content = this.content
            if (isSubscribed) {
                contentInteractor?.unsubscribeFromChannel()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object: Observer<Boolean> {
                        override fun onCompleted() {
                            Toast.makeText(context, AppResources.strings.unsubscribed_from_channel, Toast.LENGTH_SHORT).show()
                            // Shows the snapshot. Its subscribed flag is not updated here, so the
                            // rendered state comes only from that object.
                            view?.showContent(content)
                        }

                        override fun onError(e: Throwable?) {
                            Toast.makeText(context, AppResources.strings.unsubscribed_from_channel_error, Toast.LENGTH_SHORT).show()
                        }

                        // The Boolean result is not used; success is judged by completion alone.
                        override fun onNext(t: Boolean?) {

                        }
                    })
            } else {
                contentInteractor?.subscribeToChannel()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object : Observer<Boolean> {
                        override fun onCompleted() {
                            Toast.makeText(context, AppResources.strings.subscribed_to_channel, Toast.LENGTH_SHORT).show()
                            view?.showContent(content)
                        }

                        override fun onError(e: Throwable?) {
                            Toast.makeText(context, AppResources.strings.subscribed_to_channel_error, Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(t: Boolean?) {

                        }
                    })
            }
        } else {
            springboardScreen?.let { showErrorDialogWithAction(it, null) }
        }
    }

    /**
     * Decides by metadata.favorited and calls addFavorite or removeFavorite, which are separate
     * interactor calls from the addToFavorites and removeFromFavorites used above. Unlike those,
     * it also shows a success Toast.
     */
    override fun toggleFavorite() {
        if (!isLoggedIn()) {
            navigateToAccount()
            return
        }

        if (springboardScreen?.let { getDialogHost(it) }?.let { DeviceType.isTablet(it) } == true) {
            // metadata.favorited is read as the current favorite state; missing metadata counts
            // as not favorited, so the toggle adds.
            val isFavorite = content.metadata?.favorited ?: false
            // Same snapshot as in toggleChannelSubscription, so both callbacks render the item as
            // it was when the toggle began.
            val content = this.content
            if (isFavorite) {
                contentInteractor?.removeFavorite()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object: Observer<Boolean> {
                        override fun onCompleted() {
                            Toast.makeText(context, AppResources.strings.remove_favorites_success, Toast.LENGTH_SHORT).show()
                            // The favorited flag in the snapshot is not changed here, so the
                            // refreshed view still reflects the metadata that existed before the
                            // request.
                            view?.showContent(content)
                        }

                        override fun onError(e: Throwable?) {
                            Toast.makeText(context, AppResources.strings.remove_favorites_error, Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(t: Boolean?) {

                        }
                    })
            } else {
                contentInteractor?.addFavorite()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object: Observer<Boolean> {
                        override fun onCompleted() {
                            Toast.makeText(context, AppResources.strings.add_favorite_success, Toast.LENGTH_SHORT).show()
                            view?.showContent(content)
                        }

                        override fun onError(e: Throwable?) {
                            Toast.makeText(context, AppResources.strings.add_favorite_error, Toast.LENGTH_SHORT).show()
                        }

                        // The Boolean result is ignored here too; only onCompleted and onError
                        // drive the feedback.
                        override fun onNext(t: Boolean?) {

                        }
                    })
            }
        } else {
            springboardScreen?.let { showErrorDialogWithAction(it, null) }
        }
    }
}
