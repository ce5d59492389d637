/*
 * Builds YuyuViewModel directly, without an activity, and checks the jobs no screen starts: demo
 * and third-party sign-in, the stored theme, sign-out on a rejected token, address normalising,
 * like and collect patching across cached lists, keeping partial reload results, and the weather
 * fallback. Jobs finish on the paused main looper, so every check waits through await, which idles
 * that looper between polls. Two tests replace the backend with fakeServer so that single paths
 * can fail or be delayed.
 */
package com.ixvovex.app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvovex.app.data.ApiClient
import com.ixvovex.app.data.Store
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The view model's jobs that no screen starts, and the rules the jobs rest on. */
@RunWith(AndroidJUnit4::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ViewModelTest {
    @get:Rule val stub = StubServer()
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val store get() = Store(app)

    /**
     * Polls every 10 ms for up to 15 seconds; idling the main looper each round lets posted
     * results land, since the paused looper would otherwise never run them.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The address and session are written to Store before the view model is built, because
     * construction reads them and starts loading at once.
     */
    private fun model(server: String = stub.url, account: String? = null): YuyuViewModel {
        store.serverUrl = server
        if (account != null) {
            val auth = ApiClient(server).loginAccount(account, "secret123")
            store.saveSession(auth.token, auth.user.id)
        }
        return YuyuViewModel(app)
    }

    /** A fake server: every path answers with the status and JSON body that answer gives. */
    private fun fakeServer(answer: (String) -> Pair<Int, String>): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A thread pool lets requests run side by side, so a handler that sleeps does not hold
            // up the others.
            executor = java.util.concurrent.Executors.newCachedThreadPool()
            createContext("/") { ex ->
                val (status, body) = answer(ex.requestURI.toString())
                // The length is taken in bytes, not characters, because Chinese text encodes to
                // more bytes than characters.
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }

    @Test
    fun demoLoginSignsInAndLoadsTheFeed() {
        val vm = model()
        vm.loginDemo("wechat")
        await { vm.feed.isNotEmpty() }
        assertEquals("wechat", vm.profile!!.provider)
        assertEquals(vm.token, store.token)
    }

    @Test
    fun thirdPartySignInUrlHandsBackATokenForLoginWithToken() {
        val vm = model()
        var url: String? = null
        vm.startAggregate("qq") { url = it }
        await { url != null }
        // Requesting the returned URL yields JSON whose accessToken the view model then accepts as
        // a session.
        val reply = (URL(url).openConnection() as HttpURLConnection).inputStream.bufferedReader().readText()
        vm.loginWithToken(JSONObject(reply).getString("accessToken"))
        await { vm.profile != null && vm.feed.isNotEmpty() }
        assertEquals("qq", vm.profile!!.provider)
        assertFalse(vm.busy)
    }

    @Test
    fun themeModeIsStored() {
        val vm = model()
        vm.updateThemeMode(0)
        assertEquals(0, vm.themeMode)
        // A second view model reading the same Store also sees mode 0, so the setting is
        // persisted, not only held in memory.
        assertEquals(0, YuyuViewModel(app).themeMode)
    }

    @Test
    fun aRejectedTokenDuringReloadSignsOut() {
        store.serverUrl = stub.url
        // The backend does not know this token, so the reload started at construction is refused;
        // the outcome is a sign-out notice, not an error.
        store.saveSession("expired-token", "u1")
        val vm = YuyuViewModel(app)
        await { vm.token == null }
        assertNull(store.token)
        assertNull(vm.error)
        assertEquals("已退出登录", vm.message)
    }

    @Test
    fun serverAddressIsNormalisedStoredAndDropsTheSession() {
        val vm = model(account = "linxi")
        await { vm.profile != null }
        vm.updateServerUrl("  127.0.0.1:9000/api/v1/ ")
        assertEquals("http://127.0.0.1:9000", vm.serverUrl)
        assertEquals("http://127.0.0.1:9000", store.serverUrl)
        assertNull(vm.token)
        assertNull(store.token)
        assertTrue(vm.feed.isEmpty())
        vm.updateServerUrl("https://yuyu.test/")
        assertEquals("https://yuyu.test", vm.serverUrl)
        vm.updateServerUrl("   ")
        assertEquals("https://yuyu.test", vm.serverUrl)
    }

    @Test
    fun likeAndCollectArePatchedIntoEveryCachedList() {
        val vm = model(account = "linxi")
        await { vm.collectedList.any { it.id == "q3" } && vm.feed.isNotEmpty() }
        vm.toggleLike("q3")
        await { vm.feed.first { it.id == "q3" }.liked }
        // The like count of q3 reads 1 afterwards, and the copy of q3 in the collected list is
        // marked liked too.
        assertEquals(1, vm.feed.first { it.id == "q3" }.likes)
        assertTrue(vm.collectedList.first { it.id == "q3" }.liked)
        vm.toggleCollect("q2")
        // A newly collected entry goes to the front of the collected list.
        await { vm.collectedList.firstOrNull()?.id == "q2" }
        assertTrue(vm.collectedList.first().collected)
        assertTrue(vm.feed.first { it.id == "q2" }.collected)
        vm.toggleCollect("q3")
        await { vm.collectedList.none { it.id == "q3" } }
        assertFalse(vm.feed.first { it.id == "q3" }.collected)
    }

    @Test
    fun reloadKeepsWhatArrivedBeforeAFailingRequest() {
        val me = ApiClient(stub.url).loginAccount("linxi", "secret123")
        val server = fakeServer { path ->
            when {
                path.endsWith("/users/me") -> 200 to """{"id":"u1","nickname":"林夕"}"""
                // Fails after the profile has arrived, so what came first is there to keep.
                path.endsWith("/feed") -> Thread.sleep(500).let { 500 to """{"message":"服务器繁忙"}""" }
                else -> 200 to "{}"
            }
        }
        try {
            store.serverUrl = "http://127.0.0.1:${server.address.port}"
            store.saveSession(me.token, "u1")
            val vm = YuyuViewModel(app)
            // The error is the message field of the failed body, while the profile from the
            // earlier request and the token are kept.
            await { !vm.loading && vm.error != null }
            assertEquals("服务器繁忙", vm.error)
            assertEquals("林夕", vm.profile!!.nickname)
            assertNotNull(vm.token)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun weatherFallsBackToTheIpLookupWhenTheServerFails() {
        val me = ApiClient(stub.url).loginAccount("linxi", "secret123")
        // Read by the handler on every request, so changing it later changes the answer to the
        // next lookup.
        var located = """{"status":"fail"}"""
        // Answers the app's server (weather fails) and, as the http proxy, the IP lookup.
        val server = fakeServer { path ->
            if (path.startsWith("http://ip-api.com/")) 200 to located else 500 to """{"message":"天气服务不可用"}"""
        }
        // A port bound and released at once, so nothing listens there and https traffic sent
        // through this proxy cannot connect.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        val props = mapOf("http.proxyHost" to "127.0.0.1", "http.proxyPort" to "${server.address.port}",
            "https.proxyHost" to "127.0.0.1", "https.proxyPort" to "$closed")
        props.forEach { (k, v) -> System.setProperty(k, v) }
        try {
            // localhost is on the JDK's default list of hosts that bypass the proxy, so the app's
            // requests reach the fake server with plain paths and get the 500.
            store.serverUrl = "http://localhost:${server.address.port}"
            store.saveSession(me.token, "u1")
            val vm = YuyuViewModel(app)
            vm.loadWeather()
            await { !vm.weatherLoading && vm.weather != null }
            assertEquals("IP 定位失败", vm.weather!!.message)
            assertFalse(vm.weather!!.ok)
            // The lookup succeeds but the forecast (https) can't be reached: the error is kept.
            located = """{"status":"success","city":"杭州","lat":30.27,"lon":120.15}"""
            vm.loadWeather()
            await { !vm.weatherLoading && vm.weather!!.message != "IP 定位失败" }
            assertFalse(vm.weather!!.ok)
            assertTrue(vm.weather!!.message.isNotBlank())
        } finally {
            // System properties are process-wide, so they are cleared for the tests that follow.
            props.keys.forEach { System.clearProperty(it) }
            server.stop(0)
        }
    }
}
