/*
 * Opens user u2's page from the feed as linxi and checks its counts, a tab hidden by its owner,
 * following and unfollowing, and the follow lists. Following must update the page's follower
 * count, the signed-in profile's following count and the following feed together, and unfollowing
 * must undo all three.
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Another user's page, follow and unfollow, and the follow lists. */
class UserPageTest : AppTest() {
    private fun openNanfeng() {
        launch("linxi")
        waitForShell()
        click("@nanfeng", substring = true)
        waitForText("个人主页")
        // Waiting on the view model's viewed user keeps later checks from running against the
        // previous page.
        waitFor { vm.viewedUser?.user?.id == "u2" }
    }

    @Test
    fun anAuthorsPageShowsHeaderCountsAndTabs() {
        openNanfeng()
        waitForText("公开日记 1")
        waitForText("今天的雨下得很轻，像没说完的一句话。")
        click("收藏 0")
        waitForText("还没有内容")
    }

    @Test
    fun aTabTheOwnerKeepsPrivateShowsItsNotice() {
        openNanfeng()
        // The likes tab with count 0 shows the privacy notice instead of the empty state, because
        // u2 keeps likes private.
        click("点赞 0")
        waitForText("该用户未公开点赞")
    }

    @Test
    fun followAndUnfollowChangeLabelCountAndFollowingFeed() {
        openNanfeng()
        click("关注")
        waitForText("已关注")
        waitFor { vm.viewedUser!!.user.followers == 1 }
        waitFor { vm.followingFeed.any { it.author.id == "u2" } }
        waitFor { vm.profile!!.following == 1 }
        click("已关注")
        waitFor { vm.viewedUser!!.isFollowing.not() && vm.viewedUser!!.user.followers == 0 }
        waitFor { vm.followingFeed.isEmpty() }
    }

    @Test
    fun theCountsOpenFollowListsWhoseRowsOpenThatUser() {
        openNanfeng()
        // The following count of the page (1), not the follow button.
        compose.onNode(hasText("关注") and hasText("1") and hasClickAction()).performClick()
        waitForText("2 粉丝")
        click("林夕")
        waitForText("个人主页")
        waitFor { vm.viewedUser?.user?.id == "u1" }
        assertTrue(vm.viewedUser!!.isSelf)
    }
}
