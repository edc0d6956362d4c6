/*
 * Base class for the UI tests: each test launches MainActivity under Robolectric through an empty
 * Compose rule, then finds and clicks nodes by their text, writes documents into the shared
 * FirebaseFirestore instance and inspects WebViews in the activity and in any shown dialog. launch
 * must run first, since it sets activity and returns the view model. hostRoom builds on it by
 * creating a room, and room and add then address that room by its current code. After each test
 * the activity is closed and config/tvApp is deleted, so configuration written by one test does
 * not reach the next.
 */
package com.valrifen.tvhost

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts MainActivity on the stand-in backend and drives it as a user would. */
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    private var scenario: ActivityScenario<MainActivity>? = null
    lateinit var activity: MainActivity

    fun launch(): TvHostViewModel {
        // Closing the earlier scenario lets one test call launch again to restart the app in the
        // same test.
        scenario?.close()
        // The view model factory keeps the first test's Application; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java).also { it.onActivity { a -> activity = a } }
        rule.waitForIdle()
        // The view model comes from the activity's own store, so the test reads the same instance
        // the screen holds.
        return ViewModelProvider(activity)[TvHostViewModel::class.java]
    }

    @After fun closeActivity() {
        scenario?.close()
        // Deleted whether or not the test wrote it, so no test inherits another's app
        // configuration.
        firestore.document("config/tvApp").delete()
    }

    /** The last match: a dialog's nodes come after the screen's. */
    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        // Waits up to five seconds for any match, then returns the last; with a screen "Close" and
        // a dialog "Close" both present, index size - 1 picks the dialog's.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(text, substring).let { it[it.fetchSemanticsNodes().size - 1] }
    }

    fun click(text: String) = waitFor(text).performClick().also { rule.waitForIdle() }

    fun gone(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    fun hostRoom(): TvHostViewModel = launch().also {
        click("Create Room")
        waitFor("Room ", substring = true)
    }

    /**
     * Uses whatever roomCode the state holds at call time, so it is only meaningful once a room
     * exists.
     */
    fun room(viewModel: TvHostViewModel) = firestore.collection("rooms").document(viewModel.state.value.roomCode)

    fun add(collection: String, viewModel: TvHostViewModel, vararg fields: Pair<String, Any?>) {
        // Besides the given fields, every document gets a server-set createdAt, which the app
        // sorts by.
        room(viewModel).collection(collection).add(mapOf(*fields, "createdAt" to FieldValue.serverTimestamp()))
        Thread.sleep(2) // createdAt orders them
        rule.waitForIdle()
    }

    /** The WebView that has [bridge], and the bridge. */
    @Suppress("UNCHECKED_CAST")
    fun <T> webView(bridge: String): Pair<WebView, T> {
        // Depth-first walk that lists each view before its descendants.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap(::views).orEmpty())
        val roots = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }
        // Of the WebViews carrying a JavaScript interface named bridge, the last found wins, so a
        // dialog's view beats the screen's; if none has it, last throws NoSuchElementException.
        val webView = roots.flatMap(::views).filterIsInstance<WebView>().last { shadowOf(it).getJavascriptInterface(bridge) != null }
        return webView to shadowOf(webView).getJavascriptInterface(bridge) as T
    }

    fun idleFor(millis: Long) {
        // Advances the main looper's clock and runs tasks posted with delays up to millis, so
        // timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.waitForIdle()
    }
}
