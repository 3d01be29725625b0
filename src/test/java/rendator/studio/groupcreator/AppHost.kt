package rendator.studio.groupcreator

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * Runs the app under Robolectric the way its host does: starts the launcher activity from the
 * manifest, starts every activity the app asks for, closes finished ones and returns to the one
 * below. Taps, typing and back reach the open dialog first, else the top activity.
 */
class AppHost {
    val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<Activity>>()
    /** Texts handed to a share chooser (ACTION_SEND inside ACTION_CHOOSER). */
    val shared = ArrayList<String>()
    private var toastsSeen = 0

    val top: Activity get() = stack.last().get()
    val closed: Boolean get() = stack.isEmpty()
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun launch(): AppHost {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        // This follows the platform order: the activity below is paused, the new one is created
        // and resumed, and only then is the one below stopped.
        val below = stack.lastOrNull()?.pause()
        stack.add(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup())
        below?.stop()
    }

    /** Carries out what the last action asked of the host. */
    private fun settle(): AppHost {
        // Runs posted work first, so that activities started and finish() calls made by the last
        // action are visible below.
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val intent = shadowOf(app).nextStartedActivity
            if (intent != null) {
                // A chooser is never started; only the shared text is kept, so the app stays on
                // its current screen.
                if (intent.action == Intent.ACTION_CHOOSER)
                    shared.add(intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!)
                else start(intent)
                continue
            }
            // Any activity in the stack may be finishing, not just the top one, so the search
            // starts at the bottom.
            val done = stack.firstOrNull { it.get().isFinishing } ?: break
            // Only when the top one closes does the activity below come back through restart and
            // resume. An activity lower down is already stopped and only needs destroying.
            if (done === stack.last()) {
                done.pause().stop().destroy()
                stack.remove(done)
                stack.lastOrNull()?.restart()?.resume()
            } else {
                done.destroy()
                stack.remove(done)
            }
            // Lets the resumed activity's posted work run before the loop looks for more starts or
            // finishes.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return this
    }

    /**
     * An open dialog covers the activity, so lookups, taps and texts use it first.
     */
    private fun root(): View = dialog?.window?.decorView ?: top.window.decorView

    /** The index-th view (in screen order) with the given id name, dialogs first. */
    fun view(name: String, index: Int = 0): View {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val found = ArrayList<View>()
        fun walk(v: View) {
            if (v.id == id) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root())
        return found.getOrNull(index) ?: error("no view $name#$index on ${top.javaClass.simpleName}")
    }

    /** Taps a view where a finger could: enabled, clickable, shown or animated (as a menu's small buttons are). */
    fun tap(name: String, index: Int = 0) = apply {
        val v = view(name, index)
        // A failed check throws IllegalStateException. AppStart stops at that step and tests use
        // it to prove a button is unreachable. The parent test rejects views inside a hidden
        // container.
        check(v.isEnabled && v.isClickable && (v.visibility == View.VISIBLE || v.animation != null) && (v.parent as? View)?.isShown != false) {
            "$name#$index can't be tapped now"
        }
        v.performClick()
        settle()
    }

    fun type(name: String, text: String) = apply { (view(name) as EditText).setText(text); settle() }

    fun back() = apply { dialog?.onBackPressed() ?: top.onBackPressed(); settle() }

    fun yes() = apply { dialog!!.findViewById<View>(android.R.id.button1).performClick(); settle() }

    fun no() = apply { dialog!!.findViewById<View>(android.R.id.button2).performClick(); settle() }

    /** The text of the latest toast, when one was shown since the last call. */
    fun toast(): String? {
        val count = ShadowToast.shownToastCount()
        // takeIf is evaluated before also updates toastsSeen, so a toast is reported once; with no
        // new toast the result is null.
        return ShadowToast.getTextOfLatestToast().takeIf { count > toastsSeen }.also { toastsSeen = count }
    }

    /** Visible texts of the dialog, else of the top activity; an empty field shows its hint in []. */
    fun texts(): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) {
                // Check boxes and radio buttons get a "(x) " or "( ) " prefix, so texts show their
                // state.
                val mark = if (v is CompoundButton) (if (v.isChecked) "(x) " else "( ) ") else ""
                out.add(mark + if (v is EditText && v.text.isEmpty()) "[${v.hint ?: ""}]" else v.text.toString())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root())
        return out.filter { it.isNotBlank() }
    }

    /** One step of the start command: back, yes, no, name=text (type), name or name#index (tap). */
    fun step(step: String) = when {
        step == "back" -> back()
        step == "yes" -> yes()
        step == "no" -> no()
        "=" in step -> type(step.substringBefore('='), step.substringAfter('='))
        else -> tap(step.substringBefore('#'), step.substringAfter('#', "0").toInt())
    }

    fun screenshot(file: File) {
        val decor = root()
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // a first frame starts the running animations, a second one 500 ms later shows them ended
        val attachInfo = ReflectionHelpers.getField<Any>(decor, "mAttachInfo")
        for (frame in 0..1) {
            if (frame > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis())
            // Clears the first frame, so the saved image holds only the second one.
            bitmap.eraseColor(0)
            decor.draw(Canvas(bitmap))
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
