/*
 * Control bar for VideoScreen. Clicks and seek-bar releases call into the screen, and the screen's
 * show methods redraw the controls. The seek bar works in whole seconds: showPosition sets both
 * its max and its progress, and a drag is sent only when the finger lifts.
 */
package tv.floatleft.flicore.ui.video

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.R

/**
 * The player's controls: play/pause, a seek bar in seconds, and the captions toggle.
 */
class VideoView(ctx: Context) : BaseScreenView<VideoScreen>(ctx) {

    private val playPause: ImageButton
    private val seekBar: SeekBar
    private val captions: ImageButton

    init {
        View.inflate(context, R.layout.video_view, this)
        playPause = findViewById(R.id.video_play_pause_btn)
        seekBar = findViewById(R.id.video_seek_bar)
        captions = findViewById(R.id.video_captions_btn)
        playPause.setOnClickListener { screen.togglePlayPause() }
        captions.setOnClickListener { screen.toggleCaptions() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress changes, including those made by showPosition, are ignored, so redrawing
            // the bar never seeks.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) = screen.seekTo(bar.progress.toLong())
        })
    }

    fun showTitle(title: String) {
        findViewById<TextView>(R.id.video_title_txt).text = title
    }

    fun showPlaying(playing: Boolean) {
        // Shows pause while playing and play while not, the action a click would take.
        playPause.setImageResource(if (playing) R.drawable.video_pause_icon else R.drawable.video_play_icon)
        findViewById<TextView>(R.id.video_play_pause_txt).setText(if (playing) R.string.pause else R.string.play)
    }

    fun showPosition(positionSeconds: Long, durationSeconds: Long) {
        // The max is reset on every update, so a new item's duration takes effect with its first
        // position.
        seekBar.max = durationSeconds.toInt()
        seekBar.progress = positionSeconds.toInt()
    }

    fun showCaptions(enabled: Boolean) =
        captions.setImageResource(if (enabled) R.drawable.video_captions_on else R.drawable.video_captions_off)
}
