/*
 * Runs the live guide screen, starting two loads on each subscribe. One fetches the section's
 * guide through GuideLoader into the view's adapter. The other fetches the featured content into a
 * player. The loading dialog flag is raised before the guide load and lowered in its callback
 * whatever the outcome. The player is built only when none exists, kept in a field, and stopped
 * and cleared on unsubscribe, so a retry reloads the guide without a second player.
 */
package tv.floatleft.flicore.ui.guide

import android.content.Context
import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.lsg_view.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.player.ForwardingPlayerAdapter
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.dialog.appComponent
import tv.floatleft.flicore.ui.dialog.dialogHost
import tv.floatleft.flicore.ui.guide.load.GuideLoader
import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * The live guide: the section's programs in a list, and the live channel (the live status' HLS
 * stream) in the player frame. An off-air channel shows the no-live-stream message when
 * guide.enableNoStreamError is on.
 */
class GuideScreen(private val section: Section) : BaseScreen<GuideView>() {
    /**
     * Set only when the featured content is live. Null while off-air, before the load and after
     * unsubscribe, so captions calls are skipped then.
     */
    private var player: ForwardingPlayerAdapter? = null

    override fun createView(context: Context?) = GuideView(context!!, section)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        load()
    }

    override fun onUnsubscribe(context: Context?) {
        // Stopping before clearing ends playback, and clearing lets the next subscribe build a
        // fresh player.
        player?.stop()
        player = null
        super.onUnsubscribe(context)
    }

    private fun load() {
        // Without the app component nothing loads and no loading dialog is raised.
        val app = appComponent ?: return
        dialogHost?.shouldShowLoadingDialog = true
        autoUnsubscribe(GuideLoader(app.repository, app.dataStore).loadGuide(section) { error, guide ->
            dialogHost?.shouldShowLoadingDialog = false
            // An error wins over data and shows the retry dialog. A null or empty guide shows the
            // empty state. Only a non-empty guide fills the adapter, and nothing is filled if the
            // adapter is null.
            when {
                error != null -> view.showNetworkErrorDialog()
                guide == null || guide.items.isEmpty() -> view.showNoGuide()
                else -> view.guideViewAdapter?.run {
                    guideContent = guide.items
                    notifyDataSetChanged()
                    // The start index is set after notifyDataSetChanged, so the position refers to
                    // the new items.
                    view.setStartIndex(guide.position)
                }
            }
        })
        // A retry reaches here with a player already running, so the live stream is not fetched or
        // reloaded.
        if (player == null) {
            autoUnsubscribe(app.dataStore.getFeaturedContent()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ live ->
                        if (live.isLive) {
                            // The live status becomes playable by giving it an HLS VideoInfo built
                            // from its url and marked live.
                            live.videoInfo = VideoInfo(url = live.hlsUrl, streamFormat = "hls", isLive = true)
                            view.findViewById<TextView>(R.id.guide_title_txt).text = live.title
                            player = ForwardingPlayerAdapter.create(activity, app.trackingSource).also {
                                view.guide_player_view.player = it.getPlayer()
                                it.load(live, 0, true)
                            }
                        } else if (ConfigRegistry.config.guide.enableNoStreamError) {
                            // With the flag off, an off-air channel leaves the view unchanged.
                            view.findViewById<View>(R.id.no_live_stream).visibility = View.VISIBLE
                        }
                    }, { view.showNetworkErrorDialog() }))
        }
    }

    fun updateCaptionsState(enabled: Boolean) {
        player?.setCaptionsEnabled(enabled)
    }

    /**
     * Reloads the guide. The featured content is fetched again only if no player exists.
     */
    fun onNetworkErrorRetry() = load()

    /** Back to the screen before; the guide opened from the menu goes home. */
    fun close() {
        // At root nothing lies behind this screen, so home replaces it instead of going back.
        if (navigator.atRoot()) navigator.replace(HomeScreen()) else navigator.goBack()
    }
}
