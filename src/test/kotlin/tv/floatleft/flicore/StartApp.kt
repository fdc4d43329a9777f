/*
 * Drives a full app start under Robolectric. The loop alternates idling the main looper, which
 * runs posted UI work, with real sleeps that let server answers arrive on other threads.
 * HomeScreen counts as loaded once its row list's adapter has items. Capture and printing then
 * read the activity's decor view directly.
 */
package tv.floatleft.flicore

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.wealthfront.magellan.support.SingleActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.home.HomeScreen
import java.io.File
import java.time.Duration

/**
 * Starts the app the way a device would, with Robolectric as the host: the stand-in server,
 * FlicoreApplication and MobileActivity; waits until the home screen shows its rows, prints the
 * texts on the screen and writes a picture of it to target/start.png. Not a test of the suite:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        StandInServer.start()
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // Timing out is not a failure: the screen is captured in whatever state it reached.
        val deadline = System.currentTimeMillis() + 30_000
        while (!homeLoaded() && System.currentTimeMillis() < deadline) {
            // Idling runs the main looper's queued work; the sleep gives network threads real time
            // to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        // One more second of looper time lets work posted by the last answer run before capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val root = activity.window.decorView
        println("Screen: ${SingleActivity.getNavigator().currentScreen().javaClass.simpleName}")
        texts(root).forEach { println(it) }

        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // The system property start.png overrides the output path.
        val file = File(System.getProperty("start.png", "target/start.png"))
        file.parentFile?.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
        StandInServer.stop()
    }

    private fun homeLoaded(): Boolean {
        // Any other current screen counts as not loaded.
        val screen = SingleActivity.getNavigator().currentScreen() as? HomeScreen ?: return false
        val rows = screen.view?.findViewById<RecyclerView>(R.id.rowList)
        return (rows?.adapter?.itemCount ?: 0) > 0
    }

    /**
     * Depth-first walk in child order: hidden views and their subtrees are skipped, blank texts
     * dropped, and non-text leaves give nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
