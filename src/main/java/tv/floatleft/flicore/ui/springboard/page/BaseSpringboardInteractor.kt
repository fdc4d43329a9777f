package tv.floatleft.flicore.ui.springboard.page

import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.ui.playback.PlaybackPresenter

/**
 * The springboard interactors' base: resume and series positions come from the analytics
 * repository through PlaybackPresenter.
 */
abstract class BaseSpringboardInteractor(analyticsRepository: AnalyticsRepository?) :
    PlaybackPresenter(analyticsRepository), SpringboardPage
