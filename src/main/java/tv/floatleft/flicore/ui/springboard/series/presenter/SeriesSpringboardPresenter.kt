/*
 * Presents a series springboard screen: when the view attaches it shows the series details, and
 * when an episode is picked it records the viewing position and starts playback. selectContent
 * saves the position and reads it back to correct an unknown season, while loadContent fetches the
 * resume point, checks auth, and then logs in, shows a locked dialog or plays. startPlayback and
 * the resume-dialog callbacks read resumeTime and selectedContent, which are set inside the
 * loadContent callback, so they must run after it. The screen comes from onBind.
 */
package tv.floatleft.flicore.ui.springboard.series.presenter

import android.content.Context
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.dialog.getSession
import tv.floatleft.flicore.ui.dialog.showDialog
import tv.floatleft.flicore.ui.dialog.showResumeConfirmDialog
import tv.floatleft.flicore.ui.info.buildDescription
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.mvp.Binding
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.interactor.SeriesInteractor
import tv.floatleft.flicore.ui.springboard.series.view.SeriesView

class SeriesSpringboardPresenter(
    ctx: Context,
    private val series: Series,
    private val seriesSpringboardInteractor: SeriesInteractor
) : BasePresenter<SeriesView, SeriesPresenter>(ctx),
    Binding<SeriesSpringboardScreen>, SeriesPresenter {

    // View resume position for current streaming series video
    private var resumeTime: Long = 0L
    /**
     * Set only inside the getResumePosition callback; reading it in startPlayback or
     * onResumeOrRestartDecision before that callback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedContent: MediaItem
    private var selectedIndex: Int = 0
    private var pendingSeason: Int? = null
    private var pendingIndex = 0
    private var screen: SeriesSpringboardScreen? = null

    override fun onBind(owner: SeriesSpringboardScreen?) {
        // A null owner leaves screen null, which turns every screen call below into a no-op.
        screen = owner
    }

    override fun onUnbind(owner: SeriesSpringboardScreen) {
    }

    override fun onViewAttached(view: SeriesView) {
        super.onViewAttached(view)

        view.showDetails(
            series.title,
            buildDescription(series),
            series.description,
            series.springboardPoster
        )
    }

    fun selectContent(content: Movie, index: Int) {
        with(seriesSpringboardInteractor) {
            // Saves selectedIndex as the season and the given index as the episode, before the
            // stored position is read back.
            saveSeriesPosition(series.id, selectedIndex, index)
        }

        seriesSpringboardInteractor.getSeriesPosition(series.id) { _, nextEpisode ->
            if (nextEpisode != null) {
                var seasonNum: Int? = nextEpisode.seasonIdx
                val episodeNum: Int = nextEpisode.episodeIdx

                // Example: with season keys {-1, 2, 5} and a stored season 7, key 7 is missing, so
                // the filter keeps {2, 5} and picks 2; with keys {-3, -1} the filter is empty and
                // -3 is picked; with no keys at all it falls back to 0.
                if (series.hasSeasons() && (seasonNum == null || series.seasons.containsKey(seasonNum).not())) {
                    // Lowest season numbered 0 or above, else the lowest season of all
                    seasonNum =
                        series.seasons.keys.filter { key: Int -> key > -1 }.minOrNull() ?: run {
                            series.seasons.keys.minOrNull() ?: 0
                        }

                    with(seriesSpringboardInteractor) {
                        // Writes the corrected season back, so later reads of this series return a
                        // season that exists.
                        saveSeriesPosition(series.id, seasonNum, episodeNum)
                    }
                }

                series.seasons[seasonNum]?.episodes?.get(episodeNum)

                pendingSeason = seasonNum
                pendingIndex = episodeNum
            }
        }

        // Called outside the getSeriesPosition callback, so it does not wait for that result.
        loadContent(content)
    }

    fun loadContent(content: MediaItem) {
        // A null resume position becomes 0, which later means playback starts without asking to
        // resume.
        seriesSpringboardInteractor.getResumePosition(content) { _, resumePosition: Long? ->
            resumePosition?.let {
                resumeTime = it
            } ?: run { resumeTime = 0L }

            selectedContent = content

            // Content that needs auth goes to login when there is no session or it is logged out;
            // featured content then gets a locked dialog, and anything else plays.
            if (selectedContent.videoInfo.requiresAuth) {
                val session = getSession(screen)

                if (session == null || session.isLoggedIn.not()) {
                    screen?.login()
                } else if (selectedContent.featured) {
                    screen?.let { s -> s.showDialog(
                        DialogFactory.createDialog(s.activity)
                            .title(s.activity.getString(AppResources.string.content_locked_title))
                            .message(s.activity.getString(AppResources.string.content_locked_msg))
                            .positiveButton(s.activity.getString(AppResources.string.error_ok))
                            .apply {
                                // Dismisses the dialog only if the navigator's current screen is
                                // still a series springboard screen; otherwise the tap does
                                // nothing.
                                positiveAction = {
                                    (screen?.navigator?.currentScreen() as? SeriesSpringboardScreen)?.dismissErrorDialog()
                                }
                            }
                    ) }
                } else {
                    startPlayback()
                }
            } else {
                startPlayback()
            }
        }
    }

    private fun startPlayback() {
        // Example: resumeTime 120000 shows the resume-or-restart dialog, while 0 plays from the
        // start with no dialog.
        if (resumeTime > 0L) {
            screen?.showResumeConfirmDialog(::onResumeOrRestartDecision, ::onDismiss)
        } else {
            AnalyticsManager.navigationTracker.content = selectedContent
            screen?.playVideo(selectedContent)
        }
    }

    /**
     * Resume plays from resumeTime and restart plays from 0; the analytics action is sent after
     * playVideo is requested.
     */
    private fun onResumeOrRestartDecision(resume: Boolean) {
        AnalyticsManager.navigationTracker.content = selectedContent
        screen?.playVideo(selectedContent, if (resume) resumeTime else 0L)
        AnalyticsManager.playbackTracker.sendAction(
            if (resume) PlaybackAction.ActionType.Resume else PlaybackAction.ActionType.Restart
        )
    }

    private fun onDismiss() {
        screen?.dismissResumeDialog()
    }

    companion object
}
