/*
 * Walks the dress-up screen from the Profile tab in one test: it waits for the frames, checks that
 * an unowned frame has nothing to tap, equips the owned one and then takes it off. After each step
 * it checks vm.frames, the profile's frame URL and the author of every entry in vm.myFeed.
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Dress up, opened from the Profile tab's 装扮 tool. */
class DressUpTest : AppTest() {
    @Test
    fun framesShowAndOwnedOnesAreEquippedAndTakenOff() {
        launch("linxi")
        waitForShell()
        clickDescription("我的")
        click("装扮")
        listOf("鎏金", "青玉", "墨痕", "连续记录七天", "未拥有").forEach { waitForText(it) }
        // 墨痕 is not owned: its row offers nothing to tap.
        assertTrue(compose.onAllNodes(hasText("墨痕") and hasClickAction()).fetchSemanticsNodes().isEmpty())
        // The only 佩戴 action on screen is expected to belong to the jade frame.
        click("佩戴")
        waitFor { vm.frames.first { it.id == "jade" }.equipped }
        assertTrue(vm.profile!!.avatarFrameUrl.endsWith("/media/frame-jade.png"))
        // Equipping also changes the frame shown on all of the user's own entries.
        assertTrue(vm.myFeed.all { it.author.avatarFrameUrl.endsWith("/media/frame-jade.png") })
        // Exactly one frame may be marked as equipped at a time.
        assertEquals(1, vm.frames.count { it.equipped })
        clickDescription("返回")
        clickDescription("我的")
        // Back on the profile, the frame image is drawn with the description 头像框 that Avatar gives
        // it.
        waitFor { compose.onAllNodes(hasContentDescription("头像框")).fetchSemanticsNodes().isNotEmpty() }
        click("装扮")
        click("已佩戴 · 取消")
        waitFor { vm.frames.none { it.equipped } }
        // Taking the frame off empties the profile's frame URL.
        assertEquals("", vm.profile!!.avatarFrameUrl)
        assertTrue(vm.myFeed.all { it.author.avatarFrameUrl.isEmpty() })
    }
}
