/*
 * Drives ForwardingPlayerAdapter and ExoPlayerAdapter through load, pause, seek, play, restart and
 * stop under Robolectric. Each VideoPlayerDelegate callback is recorded as a string, so whole
 * sequences can be compared. Media comes from HLS playlists on StandInServer. The main looper is
 * idled for simulated milliseconds to let playback and position reports advance. Some checks read
 * private fields by reflection: the prepared mediaSource shows whether captions were merged in,
 * and the trackSelectionFactory's bandwidthMeter shows which meter the initial bitrate adapts to.
 */
package tv.floatleft.flicore.player

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandInServer
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.player.exo.ExoPlayerAdapter
import tv.floatleft.flicore.waitUntil
import java.time.Duration

/** Playback through the adapters on the player stand-in; the app's packaged config enables captions. */
@RunWith(RobolectricTestRunner::class)
class ForwardingPlayerAdapterTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * One string per callback, in the order received, such as "paused 3100"; positions are in
     * milliseconds.
     */
    private val events = mutableListOf<String>()
    // Held here: the adapter keeps its secondary listener only weakly.
    private val recorder = object : VideoPlayerDelegate {
        override fun onPositionChanged(position: Long) { events += "position $position" }
        override fun onPlayStarted(position: Long) { events += "started $position" }
        override fun onResume() { events += "resume" }
        override fun onBuffering() { events += "buffering" }
        override fun onEnded() { events += "ended" }
        override fun onError(message: String) { events += "error $message" }
        override fun onPaused(position: Long) { events += "paused $position" }
        override fun onSeekStarted(position: Long) { events += "seekStarted $position" }
        override fun onSeekEnded(position: Long) { events += "seekEnded $position" }
        override fun onStopped(position: Long) { events += "stopped $position" }
    }

    @Before
    fun setUp() {
        StandInServer.start() // the sources are loaded from it
        // The app's config is loaded before each test, so that no load of it outlasts the test.
        waitUntil { !ConfigRegistry.configWatcher.isSyncing() }
    }

    /**
     * streamFormat decides which media source the adapter builds. captionsUrl defaults to empty,
     * which adds no caption source.
     */
    private fun episode(format: String, captionsUrl: String = "") = MediaItem(captionsUrl = captionsUrl,
            videoInfo = VideoInfo(url = "http://127.0.0.1:18080/media/live.m3u8", streamFormat = format))

    /**
     * Moves the Robolectric clock on by ms and runs the tasks that fall due; 0 runs only what is
     * already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones;
     * isAccessible lets it read private fields.
     */
    private fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun preparedSource(adapter: ExoPlayerAdapter) = field(adapter, "mediaSource")

    @Test
    fun hlsEpisodePlaysPausesSeeksAndStops() {
        val adapter = ForwardingPlayerAdapter.create(context, null)
        adapter.setSecondaryListener(recorder)
        adapter.load(episode("hls"), 0L, true)
        // 3100 ms of playback gives position reports at each whole second, and the pause then
        // records 3100.
        idle(3100)
        adapter.pause()
        // seekTo takes seconds here: the recorded seek starts at 20000 ms. Its end is reported
        // only after play and a further second, hence seekEnded 21000.
        adapter.seekTo(20)
        idle()
        adapter.play()
        idle(1000)
        adapter.stop()

        // Readiness may come a few milliseconds into the first idle: positions count to the nearest 100 ms.
        assertEquals(listOf("buffering", "started 0", "position 1000", "position 2000", "position 3000",
                "paused 3100", "seekStarted 20000", "resume", "seekEnded 21000", "position 21000",
                "stopped 21000"), events.map { it.replace(Regex("\\d+")) { n -> ((n.value.toLong() + 50) / 100 * 100).toString() } })
    }

    @Test
    fun restartAfterTheEndPlaysAgain() {
        val adapter = ForwardingPlayerAdapter.create(context, null)
        adapter.setSecondaryListener(recorder)
        adapter.load(MediaItem(videoInfo = VideoInfo(url = "http://127.0.0.1:18080/media/film-4.m3u8", streamFormat = "hls")), 719_500L, true)
        // Blocks until the recorder has seen the end of the stream.
        waitUntil { "ended" in events }
        // Cleared so that only the callbacks caused by restart are compared.
        events.clear()
        adapter.restart()
        idle(1000)

        // Only resume and position entries are kept, so other callbacks restart may send do not
        // affect the check. Playback resumes from the start and reports 1000 ms a second later.
        assertEquals(listOf("resume", "position 1000"), events.filter { it == "resume" || it.startsWith("position") }
                .map { it.replace(Regex("\\d+")) { n -> ((n.value.toLong() + 50) / 100 * 100).toString() } })
    }

    @Test
    fun initialBitrateIsCappedOffWifiOnly() {
        // The shadow lets the test choose the active network type before each adapter is built.
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // Builds a new adapter after setting the network, since the choice is fixed at
        // construction. Returns true when the track selection factory holds the same meter
        // instance as the adapter itself.
        fun adaptsToOwnMeter(type: Int): Boolean {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
            val adapter = ExoPlayerAdapter(context, null)
            return field(field(adapter, "trackSelectionFactory")!!, "bandwidthMeter") === field(adapter, "bandwidthMeter")
        }
        assertTrue(adaptsToOwnMeter(ConnectivityManager.TYPE_WIFI))
        assertFalse(adaptsToOwnMeter(ConnectivityManager.TYPE_MOBILE))
    }

    @Test
    fun vttCaptionsAreMergedAsATextSource() {
        val adapter = ExoPlayerAdapter(context, null)
        // A .vtt captions URL is merged with the video into a MergingMediaSource.
        adapter.load(episode("hls", "http://127.0.0.1:18080/captions/episode.vtt"), 0L, true)
        assertTrue(preparedSource(adapter) is MergingMediaSource)

        // Loading again on the same adapter replaces the prepared source; a .txt captions URL
        // leaves the plain HlsMediaSource.
        adapter.load(episode("hls", "http://127.0.0.1:18080/captions/episode.txt"), 0L, true)
        assertTrue(preparedSource(adapter) is HlsMediaSource)
    }

    @Test
    fun unknownStreamFormatPreparesNothing() {
        val adapter = ForwardingPlayerAdapter.create(context, null)
        adapter.setSecondaryListener(recorder)
        // The "dash" format is not handled. The player stays idle and no callback fires, even
        // after 2 s.
        adapter.load(episode("dash"), 0L, true)
        idle(2000)

        assertEquals(Player.STATE_IDLE, adapter.getPlayer()!!.playbackState)
        assertEquals(emptyList<String>(), events)
    }
}
