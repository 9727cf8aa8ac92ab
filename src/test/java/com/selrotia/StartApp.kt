package com.selrotia

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrotia.user.ui.activities.SplashActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app here (README, "Starting the app"): `UserApp` and its `SplashActivity` under
 * Robolectric, against the stub backend already running on 127.0.0.1:8000 (the XML defaults), then
 * follows every screen the app opens and prints the one it settles on with its visible texts.
 * `-Dclick="Next,Get started"` clicks, in turn, the views showing those texts (here: onboarding's
 * guest path into home entry). Left out of `mvn test` (pom); run with `-Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // With -Dclick absent or blank the list is empty, and the app is only followed until it
        // settles.
        val clicks = System.getProperty("click", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            settle()
            // Drains every started intent and follows the last one that names a component; intents
            // without one are ignored.
            val next = generateSequence { shadowOf(activity).nextStartedActivity }.lastOrNull { it.component != null }
            if (next != null) {
                println("[start] ${activity.javaClass.simpleName} -> ${next.component!!.shortClassName}")
                @Suppress("UNCHECKED_CAST")
                val screen = Class.forName(next.component!!.className) as Class<out Activity>
                // The intent itself is passed on, so its extras reach the next screen.
                activity = Robolectric.buildActivity(screen, next).setup().get()
                continue
            }
            // With no screen change pending, the next click is taken; when none are left the loop
            // ends.
            val text = clicks.removeFirstOrNull() ?: break
            val view = texts(activity.window.decorView).firstOrNull { it.text.toString() == text }
                ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}")
            println("[start] click \"$text\"")
            // Clicks the text view itself or its closest clickable parent; with neither, first()
            // throws.
            generateSequence(view as View) { it.parent as? View }.first { it.isClickable }.performClick()
        }
        println("[start] screen: ${activity.javaClass.name}")
        // Empty text falls back to the hint, since texts() also keeps fields that show only a
        // hint.
        texts(activity.window.decorView).forEach { println("[start]   ${it.text.ifEmpty { it.hint }}") }
    }

    /** Lets timers run (the splash's delay) and the backend's answers arrive on the main thread. */
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
    }

    private fun texts(view: View): List<TextView> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList() // hidden or off screen
        // A blank field still counts when it shows a hint.
        view is TextView -> if (view.text.isNotBlank() || !view.hint.isNullOrBlank()) listOf(view) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        init {
            // Retrofit answers on the main thread on Android, which it finds by the VM's name (as in AppTest)
            okhttp3.internal.platform.Platform.get()
            val vmName = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            retrofit2.Retrofit.Builder()
            System.setProperty("java.vm.name", vmName)
        }
    }
}
