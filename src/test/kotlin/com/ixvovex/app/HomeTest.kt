/*
 * Checks Home, Discover, Messages and Search from MainActivity against the stub server. Order on
 * screen is compared by the top edge of the text nodes, and some tests prepare server state first
 * through ApiClient, for example likes or a new entry. The banner test holds the server with pause
 * so that the server's banners arrive after Home has opened.
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.ixvovex.app.data.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home, Discover, Messages and Search, from MainActivity against the stand-in server. */
class HomeTest : AppTest() {
    private val q1 = "风把云吹散的时候，我想起了你说过的话。"
    private val q2 = "今天的雨下得很轻，像没说完的一句话。"
    private val q3 = "海边的灯塔一直亮着，好像在等谁回家。"

    /**
     * The top edge in root coordinates; a smaller value means higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * isDisplayed fails when there is no single node with the text, and runCatching turns that
     * failure into false.
     */
    private fun displayed(text: String) = runCatching { compose.onNodeWithText(text).isDisplayed() }.getOrDefault(false)

    @Test
    fun homeShowsBannersNoticesAndRecommendedWithoutWhatWasRead() {
        launch("linxi")
        waitForShell()
        waitForText("冬日写作季")
        waitForText("服务维护将于周日凌晨进行", substring = true)
        waitForText(q3)
        // Most liked first: q1 (2), q2 (1), q3 (0).
        assertTrue(top(q1) < top(q2) && top(q2) < top(q3))
        click(q1)
        waitForText("林夕 · 日记")
        clickDescription("返回")
        waitForText(q2)
        // Once q1 has been read, Home's recommended list must no longer show it.
        assertFalse(shows(q1))
    }

    @Test
    fun serverBannersThatArriveAfterHomeOpensAreCycledThrough() {
        // The session is stored directly, so launch() with no account opens already logged in.
        val auth = ApiClient(stub.url).loginAccount("linxi", "secret123")
        store.saveSession(auth.token, auth.user.id)
        // The server holds the reload until Home shows the built-in banners, then its two arrive.
        stub.pause(true)
        launch()
        waitForText("把未说出口的话写下来")
        stub.pause(false)
        // The first wait sees only the server's 雨声与字 banner and the second only 冬日写作季, so the
        // banners must take turns.
        waitFor { displayed("雨声与字") && !displayed("冬日写作季") }
        waitFor { displayed("冬日写作季") && !displayed("雨声与字") }
    }

    @Test
    fun followingTabShowsFollowedAuthorsAndPullToRefreshReloads() {
        launch("nanfeng")
        waitForShell()
        click("关注")
        waitForText(q1)
        // The Following tab must not show q3.
        assertFalse(shows(q3))
        val api = ApiClient(stub.url)
        api.publish(api.loginAccount("linxi", "secret123").token, "拉一下就能看到的新日记", false, null, true)
        // Swiping down on the first scrollable list triggers pull to refresh, which must bring in
        // the entry published meanwhile.
        compose.onAllNodes(hasScrollToIndexAction())[0].performTouchInput { swipeDown() }
        waitForText("拉一下就能看到的新日记")
    }

    @Test
    fun discoverListsAuthorsAndEntriesByLikes() {
        launch("qingyu")
        waitForShell()
        clickDescription("发现")
        waitForText("作者")
        waitForText(q3)
        assertTrue(top(q1) < top(q2) && top(q2) < top(q3))
    }

    @Test
    fun messagesListLikesAndCollectsOfMyEntriesAndOpenThem() {
        val api = ApiClient(stub.url)
        val mine = api.publish(api.loginAccount("linxi", "secret123").token, "等一封回信", false, null, true)
        val other = api.loginAccount("nanfeng", "secret123").token
        // One like and one collect from nanfeng must give two messages from 南风.
        api.like(other, mine.id)
        api.collect(other, mine.id)
        launch("linxi")
        waitForShell()
        clickDescription("消息")
        waitForText("喜欢了你的日记")
        waitForText("收藏了你的日记")
        assertEquals(2, vm.messages.count { it.actorName == "南风" })
        click("收藏了你的日记", substring = true)
        waitForText("林夕 · 日记")
        waitForText("等一封回信")
    }

    @Test
    fun searchFindsAccountsAndEntriesAndIgnoresBlank() {
        launch("linxi")
        waitForShell()
        clickDescription("搜索")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("   ")
        click("搜索")
        // A blank query shows the hint 输入账号或日记内容 instead of results.
        waitForText("输入账号或日记内容")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("灯塔")
        click("搜索")
        waitForText(q3)
        click(q3)
        waitForText("青屿 · 日记")
        clickDescription("返回")
        clickDescription("搜索")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("南风")
        click("搜索")
        waitForText("账号")
        // The account result shows the id u2 as part of its text, which opens that user's profile.
        click("u2", substring = true)
        waitForText("个人主页")
        // The viewed user must then be u2.
        waitFor { vm.viewedUser?.user?.id == "u2" }
    }
}
