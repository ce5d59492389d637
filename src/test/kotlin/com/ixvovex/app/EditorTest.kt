/*
 * Covers the editor opened from the shell's centre button: public and private publishing, refusing
 * a blank entry, the weather from the server and saving a draft. A second class starts the stub
 * server with a failing weather file and checks that publishing is refused then. Results are read
 * from vm.feed, vm.myFeed, vm.error and the messages shown.
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The editor, opened from the shell's centre button. */
class EditorTest : AppTest() {
    private fun openEditor(text: String) {
        launch("linxi")
        waitForShell()
        clickDescription("写一句")
        waitForText("写下此刻，不必写给谁。")
        // An empty string types nothing, while "   " is typed as it is so the blank case reaches
        // the editor.
        if (text.isNotEmpty()) compose.onAllNodes(hasSetTextAction())[0].performTextInput(text)
    }

    @Test
    fun publishingAPublicEntryPutsItOnTopOfHomeAndMyEntries() {
        openEditor("第一次在这里写字")
        click("发布")
        waitForText("欲语 · 日记")
        waitForText("第一次在这里写字")
        assertEquals("第一次在这里写字", vm.feed.first().text)
        assertEquals("第一次在这里写字", vm.myFeed.first().text)
    }

    @Test
    fun aPrivateEntryGoesOnlyToMyEntries() {
        openEditor("只给自己看的话")
        // The editor's only toggleable control makes the entry private.
        compose.onNode(isToggleable()).performClick()
        click("发布")
        waitFor { vm.myFeed.first().text == "只给自己看的话" }
        assertFalse(vm.myFeed.first().isPublic)
        assertTrue(vm.feed.none { it.text == "只给自己看的话" })
        clickDescription("我的")
        waitForText("只给自己看的话")
        waitForText("仅自己可见")
    }

    @Test
    fun aBlankEntryIsRefused() {
        openEditor("   ")
        // Only a node labelled 发布 that has a click action is clicked, the first if there are
        // several.
        compose.onAllNodes(androidx.compose.ui.test.hasText("发布") and androidx.compose.ui.test.hasClickAction())[0].performClick()
        waitForMessage("写点什么再发布吧")
        assertTrue(vm.myFeed.none { it.text.isBlank() })
    }

    @Test
    fun theServersWeatherIsAttached() {
        openEditor("晴天写一句")
        // Tapping the weather choice 不显示 fetches the server's weather, shown as 杭州.
        click("不显示")
        waitForText("杭州")
        click("发布")
        waitFor { vm.myFeed.first().text == "晴天写一句" }
        assertEquals("杭州", vm.myFeed.first().city)
        // The stub's weather gives 21 degrees, which the published entry must keep and show as
        // 21°.
        assertEquals(21, vm.myFeed.first().temperature)
        waitForText("21°")
    }

    @Test
    fun aDraftIsSavedOnTheServer() {
        openEditor("先存起来")
        click("草稿")
        waitForMessage("草稿已保存")
        assertNull(vm.error)
    }
}

/** With the stand-in's weather failing, publishing waits for it. */
class EditorWeatherMissingTest : AppTest() {
    /**
     * This server is started with --weather pointing at a temporary file whose answer has ok false
     * and a message.
     */
    override val stubArgs: Array<String>
        get() = arrayOf("--weather", File.createTempFile("weather", ".json").apply {
            writeText("""{"ok": false, "weather": "cloud", "city": "", "temperature": 0, "message": "天气服务维护中"}""")
        }.path)

    @Test
    fun publishingWaitsWhileTheWeatherIsMissing() {
        launch("linxi")
        waitForShell()
        clickDescription("写一句")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("等天气")
        click("不显示")
        // The server's message is shown in the editor.
        waitForText("天气服务维护中")
        click("发布")
        waitForMessage("天气获取失败，请重试")
        // The refused entry must not reach the user's own list.
        assertTrue(vm.myFeed.none { it.text == "等天气" })
    }
}
