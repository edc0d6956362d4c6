package com.valrifen.tvhost

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.FieldValue
import java.time.Duration
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts MainActivity on the stand-in backend and drives it as a user would. */
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    val firestore: FirebaseFirestore get() = FirebaseFirestore.getInstance()
    private var scenario: ActivityScenario<MainActivity>? = null
    lateinit var activity: MainActivity

    fun launch(): TvHostViewModel {
        scenario?.close()
        // The view model factory keeps the first test's Application; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java).also { it.onActivity { a -> activity = a } }
        rule.waitForIdle()
        return ViewModelProvider(activity)[TvHostViewModel::class.java]
    }

    @After fun closeActivity() {
        scenario?.close()
        firestore.document("config/tvApp").delete()
    }

    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        // The last match: a dialog's nodes come after the screen's.
        return rule.onAllNodesWithText(text, substring).let { it[it.fetchSemanticsNodes().size - 1] }
    }

    fun click(text: String, substring: Boolean = false) = waitFor(text, substring).performClick().also { rule.waitForIdle() }

    fun gone(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Boots to Launch, creates a room and returns its view model once the Host screen shows. */
    fun hostRoom(): TvHostViewModel {
        val viewModel = launch()
        click("Create Room")
        waitFor("Room ", substring = true)
        return viewModel
    }

    fun room(viewModel: TvHostViewModel) = firestore.collection("rooms").document(viewModel.state.value.roomCode)

    fun add(collection: String, viewModel: TvHostViewModel, vararg fields: Pair<String, Any?>) {
        room(viewModel).collection(collection).add(mapOf(*fields, "createdAt" to FieldValue.serverTimestamp()))
        Thread.sleep(2) // createdAt orders by the clock
        rule.waitForIdle()
    }

    fun docs(path: String): QuerySnapshot {
        lateinit var snapshot: QuerySnapshot
        runTest { snapshot = firestore.collection(path).get().await() }
        return snapshot
    }

    /** The WebView whose page talks to the app through [bridge], and that bridge. */
    fun <T> webView(bridge: String): Pair<WebView, T> {
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap(::views).orEmpty())
        val roots = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }
        val webView = roots.flatMap(::views).filterIsInstance<WebView>().last { shadowOf(it).getJavascriptInterface(bridge) != null }
        @Suppress("UNCHECKED_CAST")
        return webView to shadowOf(webView).getJavascriptInterface(bridge) as T
    }

    fun idleFor(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.waitForIdle()
    }
}
