package rendator.studio.groupcreator

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: launches the app as its host does, prints what each screen shows,
 * follows the steps given in -Dsteps (see AppHost.step, separated by ';') and saves the last
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val host = AppHost().launch()
        show(host)
        // Steps are split on ';', trimmed, and blanks dropped; without the property no steps run
        // and only the first screen is shown.
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            try {
                host.step(step)
            } catch (e: IllegalStateException) {
                println("step not done: ${e.message}")
                break
            }
            show(host)
        }
        // No screenshot is taken once the last activity has closed, since no window is left to
        // draw.
        if (!host.closed) host.screenshot(File("target/screen.png"))
    }

    private fun show(host: AppHost) {
        host.shared.forEach { println("shared:\n$it") }
        // Cleared so each shared text is printed once.
        host.shared.clear()
        host.toast()?.let { println("toast: $it") }
        if (host.closed) return println("(app closed)")
        println("[${host.top.javaClass.simpleName}${if (host.dialog != null) ", dialog" else ""}]")
        host.texts().forEach { println("  " + it.replace("\n", "\n  ")) }
    }
}
