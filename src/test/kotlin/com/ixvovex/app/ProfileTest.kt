/*
 * Checks the Profile tab and the lists behind it, both for the seeded account linxi and for a
 * freshly registered one: the header and its tabs, the empty-state texts, the tool buttons, the
 * follower and following lists, and the liked, collected and history lists opened from settings.
 * Each test calls openProfile first, which launches with a stored session and waits until the tab
 * has rendered.
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasContentDescription
import com.ixvovex.app.data.ApiClient
import org.junit.Assert.assertFalse
import org.junit.Test

/** The Profile tab, its follow lists, and MyListScreen. */
class ProfileTest : AppTest() {
    private fun openProfile(account: String = "linxi") {
        launch(account)
        waitForShell()
        clickDescription("我的")
        waitForText("我的日记")
    }

    @Test
    fun headerAndTheFourTabs() {
        openProfile()
        listOf("林夕", "@linxi", "把日子写成句子。", "Lv.5").forEach { waitForText(it) }
        waitFor { compose.onAllNodes(hasContentDescription("头像框")).fetchSemanticsNodes().isNotEmpty() }
        waitForText("只写给自己的一句：慢慢来。")
        waitForText("仅自己可见")
        click("浏览历史")
        waitForText("还没有浏览记录")
        click("我的喜欢")
        waitForText("今天的雨下得很轻，像没说完的一句话。")
        click("我的收藏")
        waitForText("海边的灯塔一直亮着，好像在等谁回家。")
    }

    @Test
    fun emptyTabsAndANewUsersHeaderPlaceholder() {
        // Registered straight on the backend before launch, so the account has no diary, likes or
        // collections.
        ApiClient(stub.url).register("newbie", "secret123")
        openProfile("newbie")
        waitForText("还没有签名")
        waitForText("还没有日记")
        click("我的喜欢")
        waitForText("还没有喜欢")
        click("我的收藏")
        waitForText("还没有收藏")
    }

    @Test
    fun toolsOpenDressUpOrShowTheirNotice() {
        openProfile()
        click("最近")
        waitForMessage("最近")
        click("装扮")
        waitForText("鎏金")
        // Dress-up opens a screen of its own that replaces the profile.
        assertFalse(shows("我的日记"))
    }

    @Test
    fun followersAndFollowingOpenTheFollowLists() {
        openProfile()
        click("粉丝", substring = true)
        waitForText("南风")
        waitForText("青屿")
        clickDescription("返回")
        clickDescription("我的")
        click("关注", substring = true)
        waitForText("还没有内容")
    }

    @Test
    fun myListsShowLikesCollectionsAndHistoryAndTheEmptyStateReloads() {
        openProfile()
        clickDescription("设置")
        click("浏览历史")
        waitForText("还没有内容")
        // History is recorded behind the app's back, so it shows only after the list's refresh
        // button reloads it.
        ApiClient(stub.url).recordHistory(store.token!!, "q2")
        click("刷新")
        waitForText("今天的雨下得很轻，像没说完的一句话。")
        clickDescription("返回")
        clickDescription("设置")
        click("我的点赞")
        waitForText("今天的雨下得很轻，像没说完的一句话。")
        clickDescription("返回")
        clickDescription("设置")
        click("我的收藏")
        waitForText("海边的灯塔一直亮着，好像在等谁回家。")
    }
}
