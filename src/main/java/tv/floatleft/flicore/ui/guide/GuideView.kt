/*
 * Shows a live guide screen for a Magellan screen: it inflates lsg_view, asks the host for an
 * orientation and fits the layout to it, and wires the buttons to close the screen or toggle
 * captions. A tap on the player toggles the overlay controls. Showing them schedules a faded hide
 * on the shared handler after 3200 ms. The controlsVisible, landscape and handler state is shared
 * by the touch listener, hideControls, hideOverlays and the lifecycle callbacks. The screen drives
 * it from outside by calling showNetworkErrorDialog, showErrorDialog, showNoGuide and
 * setStartIndex.
 */
package tv.floatleft.flicore.ui.guide

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.wealthfront.magellan.BaseScreenView
import kotlinx.android.synthetic.main.lsg_view.*
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.guide
import tv.floatleft.flicore.config.chromecast
import tv.floatleft.flicore.config.navigation
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.extensions.delegate.LazyFactory
import tv.floatleft.flicore.ui.dialog.getDialogHost
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate
import tv.floatleft.flicore.ui.base.requesters.systemui.SystemUiController
import tv.floatleft.flicore.ui.base.requesters.systemui.SystemUiFlags
import tv.floatleft.flicore.ui.base.requesters.systemui.SystemUiVisibilityRequestDelegate
import tv.floatleft.flicore.ui.custom.adapters.GuideAdapter
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogBuilder
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import kotlin.properties.Delegates

class GuideView(ctx: Context, private var content: Section) : BaseScreenView<GuideScreen>(ctx),
        OrientationAware, SystemUiController {

    /**
     * Casts the hosting context, so the delegate is null when the context does not implement
     * OrientationRequestDelegate.
     */
    override val orientationRequestDelegate by LazyFactory.create {
        context as? OrientationRequestDelegate
    }
    override val systemUiVisibilityRequestDelegate: SystemUiVisibilityRequestDelegate? by LazyFactory.create {
        context as? SystemUiVisibilityRequestDelegate
    }

    /**
     * The observer runs only on assignment, so the starting false leaves the icon as the layout
     * defines it until the first toggle.
     */
    var closedCaptionsEnabled: Boolean by Delegates.observable(false) { _, _, newValue ->
        updateCaptionsIcon(newValue)
    }

    /**
     * Holds only the delayed auto-hide; hideControls and onDetachedFromWindow clear every callback
     * on it.
     */
    internal val handler = Handler()
    internal var initialized = true
    internal var controlsVisible = true
    /**
     * Read at construction for the label padding and by hideOverlays, and refreshed on every
     * updateLayoutForOrientation call.
     */
    private var landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    var dialog: DialogBuilder? = null

    var guideViewAdapter: GuideAdapter? = null

    init {
        // Must run before any synthetic view reference below, since those views exist only once
        // lsg_view is inflated.
        View.inflate(context, R.layout.lsg_view, this)
        // With the guide enabled the user may rotate freely. Otherwise the guide is locked to
        // landscape.
        if (guide.enabled) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        } else {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        }
        // Uses the configuration as it is now; a later rotation is handled again in
        // onConfigurationChanged.
        updateLayoutForOrientation()
        // show/hide controls
        guide_player_view.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                if (controlsVisible) {
                    // A tap while the controls show hides them at once, without the fade.
                    hideControls(false)
                } else {
                    controlsVisible = true
                    // Each reveal posts a new faded hide; any older pending one is cleared only
                    // when hideControls runs.
                    handler.postDelayed({ hideControls(true) }, 3200)
                    val presenterHost = getDialogHost(screen)
                    if (presenterHost != null) {
                        presenterHost.navigationMenuPresenter?.shouldShowMenu = true
                    }
                    if (shouldShowBackButton()) {
                        guide_back_button.visibility = VISIBLE
                    }
                    guide_title_txt.visibility = VISIBLE
                    guide_live_controls.visibility = VISIBLE
                    if (chromecast.enabled) {
                        media_route_button.visibility = VISIBLE
                    }
                }
            }
            // Returning true consumes every touch, not just ACTION_DOWN, so the player view gets
            // none of them.
            true
        }
        // screen ui buttons
        guide_back_button.setOnClickListener {
            screen.close()
        }
        if (chromecast.enabled) {
            cast_overlay_back_button.setOnClickListener {
                screen.close()
            }
        }
        cc_toggle_button.setOnClickListener {
            closedCaptionsEnabled = !closedCaptionsEnabled
            screen.updateCaptionsState(closedCaptionsEnabled)
        }
        // Matches the 3200 ms delay used for the manual auto-hide above.
        guide_player_view.controllerShowTimeoutMs = 3200
        no_live_stream_confirm.setOnClickListener { screen.close() }

        // move vertical controls up to sit above shared nav menu
        val menuHeight = if (navigation.navigationMenu.enabled) {
            context.resources.getDimension(R.dimen.nav_menu_item_height).toInt()
        } else {
            0
        }
        if (landscape) {
            // Adds to the existing bottom padding, and only if the view was in landscape when
            // built.
            guide_live_txt.setPadding(0, 0, 0, guide_live_txt.paddingBottom + menuHeight)
        }

        val params = guide_expandableListView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, menuHeight)
        guide_expandableListView.layoutParams = params

        guideViewAdapter = GuideAdapter(context)
        guide_expandableListView.setAdapter(guideViewAdapter)

        if (chromecast.enabled) {
            media_route_button.visibility = View.VISIBLE
            CastButtonFactory.setUpMediaRouteButton(context.applicationContext, media_route_button)
            CastButtonFactory.setUpMediaRouteButton(context.applicationContext, cast_overlay_media_route_button)
            // If no screen is attached yet, the cast context is not handed to the dialog host.
            screen?.let {
                getDialogHost(it)?.castContext = CastContext.getSharedInstance(context)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending auto-hide so it cannot touch the views after detach, then restores
        // normal system UI.
        handler.removeCallbacksAndMessages(null)
        controlImmersiveMode(SystemUiFlags.Normal.mask)
    }

    override fun onWindowSystemUiVisibilityChanged(visibility: Int) {
        super.onWindowSystemUiVisibilityChanged(visibility)
        // Reapplies sticky immersive mode after every system UI visibility change.
        controlImmersiveMode(SystemUiFlags.StickyImmersive.mask)
    }

    private fun updateLayoutForOrientation() {
        landscape = (resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE)
        // Landscape shows the player frame and hides the guide list; portrait does the reverse.
        if (landscape) {
            val container = guide_expandableListView
            container.visibility = View.GONE
            val player = guide_player_frame
            player.visibility = VISIBLE
        } else {
            val container = guide_expandableListView
            container.visibility = View.VISIBLE
            val player = guide_player_frame
            player.visibility = GONE
        }
    }

    /**
     * The back button shows only when there is no shared menu, a screen is attached, and the
     * navigator is not at its root.
     */
    internal fun shouldShowBackButton(): Boolean {
        var show = false
        if (!navigation.navigationMenu.enabled &&
                screen != null &&
                !screen!!.navigator.atRoot()) {
            show = true
        }
        return show
    }

    /**
     * Sets controlsVisible to false and cancels any pending auto-hide even when nothing is hidden.
     * The overlays are hidden only when a player is attached and set to play.
     */
    fun hideControls(fade: Boolean) {
        controlsVisible = false
        handler.removeCallbacksAndMessages(null)
        val controller = guide_player_view
        if (controller != null) {
            if (controller.player != null && controller.player.playWhenReady) {
                // The fade runs only on the back button; the other overlays vanish all at once
                // when that animation ends.
                if (fade) {
                    val fadeAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.fade_out)
                    val fadeOutListener = object:Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {

                        }
                        override fun onAnimationEnd(animation: Animation) {
                            hideOverlays()
                        }
                        override fun onAnimationStart(animation: Animation) {

                        }
                    }

                    fadeAnimation.setAnimationListener(fadeOutListener)
                    guide_back_button.startAnimation(fadeAnimation)
                } else {
                    hideOverlays()
                }
            }
        }
    }

    private fun hideOverlays() {
        // The shared navigation menu is hidden only in landscape; in portrait it stays as it was.
        if (landscape) {
            val presenterHost = getDialogHost(screen)
            if (presenterHost != null) {
                presenterHost.navigationMenuPresenter?.shouldShowMenu = false
            }
        }
        guide_back_button.visibility = View.INVISIBLE
        guide_title_txt.visibility = View.INVISIBLE
        guide_live_controls.visibility = View.INVISIBLE

        if (chromecast.enabled) {
            media_route_button.visibility = View.INVISIBLE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
    }

    fun showNetworkErrorDialog() {
        // The retry button removes this dialog and asks the screen to retry.
        dialog = DialogFactory.networkErrorDialog(context).positiveButton(context.resources.getString(R.string.error_retry))
        dialog!!.positiveAction = this::onNetworkErrorRetryButtonClicked
        dialog!!.layoutParams = RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // The dialog is stacked full size over the view. A second call replaces the reference, so
        // a retry removes only the newest dialog.
        this.addView(dialog)
    }

    fun showErrorDialog() {
        dialog = DialogFactory.errorDialog(context)
        // Closes the screen; unlike the retry path, the dialog is not removed first.
        dialog!!.positiveAction = { screen.close() }
        dialog!!.layoutParams = RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        this.addView(dialog)
    }

    fun showNoGuide() {
        // Only shows the notice; nothing in this class hides it again.
        no_guide.visibility = VISIBLE
    }

    fun setStartIndex(position: Int) {
        // Scrolls the list so the item at position sits at the top with zero offset.
        guide_expandableListView.setSelectionFromTop(position, 0)
    }

    private fun onNetworkErrorRetryButtonClicked() {
        // Uses the stored dialog reference, which is the one added by showNetworkErrorDialog.
        removeView(dialog)
        screen.onNetworkErrorRetry()
    }

    private fun updateCaptionsIcon(enabled:Boolean) {
        if (enabled) {
            cc_toggle_button
                    .setImageResource(R.drawable.icon_closed_captioning_active)
            // The content description is the subtitle_description string with " enabled" appended,
            // and " disabled" in the other branch.
            val ccDescription = resources.getString(
                    R.string.subtitle_description) + " enabled"
            cc_toggle_button.contentDescription = ccDescription
        } else {
            cc_toggle_button
                    .setImageResource(R.drawable.icon_closed_captioning_default)
            val ccDescription = resources.getString(
                    R.string.subtitle_description) + " disabled"

            cc_toggle_button.contentDescription = ccDescription
        }
    }

    companion object
}
