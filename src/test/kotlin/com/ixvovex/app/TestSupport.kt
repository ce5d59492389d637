/*
 * Test helpers: StubServer runs the stand-in backend (stubs/server.py) on a free port for each
 * test; AppTest points the app at it through the app's own Store, optionally signs in first, then
 * launches MainActivity and waits on what the screen shows.
 */
package com.ixvovex.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvovex.app.data.ApiClient
import com.ixvovex.app.data.Store
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode

class StubServer(private vararg val args: String) : ExternalResource() {
    lateinit var url: String
    private lateinit var process: Process

    override fun before() {
        process = ProcessBuilder("python3", "stubs/server.py", "--port", "0", *args).redirectErrorStream(true).start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("stub server did not start")
        url = line.substringAfter("listening on ").trim()
    }

    /** Holds the server's answers (SIGSTOP) until it is let go again (SIGCONT). */
    fun pause(paused: Boolean) {
        ProcessBuilder("kill", if (paused) "-STOP" else "-CONT", "${process.pid()}").start().waitFor()
    }

    override fun after() {
        process.destroy()
        process.waitFor()
    }
}

@RunWith(AndroidJUnit4::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    @get:Rule(order = 0) val stub = StubServer(*stubArgs)
    open val stubArgs: Array<String> get() = emptyArray()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    lateinit var scenario: ActivityScenario<MainActivity>
    val store: Store get() = Store(ApplicationProvider.getApplicationContext())

    /** Points the app at the stub; with an account, signs in on the stub and stores the session. */
    fun launch(account: String? = null, password: String = "secret123") {
        // The factory keeps the first test's Application in a static field; a new one per test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        store.serverUrl = stub.url
        if (account != null) {
            val auth = ApiClient(stub.url).loginAccount(account, password)
            store.saveSession(auth.token, auth.user.id)
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** The app's view model, as MainActivity holds it. */
    val vm: YuyuViewModel
        get() {
            var model: YuyuViewModel? = null
            scenario.onActivity { model = ViewModelProvider(it)[YuyuViewModel::class.java] }
            return model!!
        }

    fun waitFor(timeoutMillis: Long = 15_000, condition: () -> Boolean) = try {
        compose.waitUntil(timeoutMillis, condition)
    } catch (e: Throwable) {
        runCatching { val roots = compose.onAllNodes(androidx.compose.ui.test.isRoot()); roots.fetchSemanticsNodes().indices.forEach { println(roots[it].printToString()) } }
        throw e
    }

    fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * A notice shows for 4 s of the test clock, which runs ahead while the test idles, so the clock
     * is held and stepped by frames here until the notice is on screen; half a second later it is
     * still there.
     */
    fun waitForMessage(text: String) {
        compose.mainClock.autoAdvance = false
        try {
            val end = System.currentTimeMillis() + 15_000
            while (!shows(text)) {
                check(System.currentTimeMillis() < end) { "no notice: $text" }
                compose.mainClock.advanceTimeByFrame()
                Thread.sleep(10)
            }
            compose.mainClock.advanceTimeBy(500)
            check(shows(text)) { "notice gone at once: $text" }
        } finally {
            compose.mainClock.autoAdvance = true
        }
    }

    /** Clicks the first clickable node that shows text. */
    fun click(text: String, substring: Boolean = false) {
        val node = androidx.compose.ui.test.hasText(text, substring) and androidx.compose.ui.test.hasClickAction()
        waitFor { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(node)[0].performClick()
    }

    fun clickDescription(description: String) {
        waitFor { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(description))[0].performClick()
    }

    /** Waits for the shell after a stored session was restored and its data reloaded. */
    fun waitForShell() {
        waitForText("欲语 · 日记")
        waitFor { !vm.loading && vm.feed.isNotEmpty() && vm.profile != null }
    }

    @After
    fun close() {
        if (::scenario.isInitialized) scenario.close()
    }
}
