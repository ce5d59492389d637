/*
 * Drives MainActivity through AppTest's launch, wait and click helpers against the stub server,
 * checking the entry detail screen and the like, collect, history and save-as-image actions. Each
 * check looks at the screen and at vm's lists, and often at the server itself through a separate
 * ApiClient. The image tests register output streams on the activity's content resolver before
 * clicking 存为图片. They then wait for the result toast and check the MediaStore insert and the
 * written bytes. NATIVE graphics mode makes Robolectric really draw, so the saved picture has
 * content.
 */
package com.ixvovex.app

import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.ixvovex.app.data.ApiClient
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Entry detail, like, collect, history, and saving as an image (real drawing, for the screenshot). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailTest : AppTest() {
    /**
     * The texts of entries q1, q2 and q3 as the stub server serves them; the tests find cards by
     * these texts.
     */
    private val q1 = "风把云吹散的时候，我想起了你说过的话。"
    private val q2 = "今天的雨下得很轻，像没说完的一句话。"
    private val q3 = "海边的灯塔一直亮着，好像在等谁回家。"

    /** Clicks the action labelled label inside the card that shows text. */
    private fun action(label: String, text: String) {
        // Both the click action and an ancestor showing the card text are required, so the same
        // label on another card is not matched; [0] takes the first match if several remain.
        val node = androidx.compose.ui.test.hasText(label) and hasClickAction() and hasAnyAncestor(androidx.compose.ui.test.hasText(text))
        waitFor { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(node)[0].performClick()
    }

    @Test
    fun openingFromAListShowsTheEntryAloneAndRecordsHistory() {
        launch("linxi")
        waitForShell()
        click(q2)
        waitForText("南风 · 日记")
        assertFalse(shows(q3))
        // History is read back from the server with the stored token, inside waitFor, because the
        // record may arrive after the detail screen is already shown.
        waitFor { ApiClient(stub.url).history(store.token!!).any { it.id == "q2" } }
        clickDescription("返回")
        clickDescription("我的")
        click("浏览历史")
        waitForText(q2)
    }

    @Test
    fun anEntryNoListHoldsIsFetched() {
        launch("nanfeng")
        waitForShell()
        val api = ApiClient(stub.url)
        api.publish(api.loginAccount("qingyu", "secret123").token, "远方来的一封信", false, null, true)
        clickDescription("搜索")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("远方")
        click("搜索")
        click("远方来的一封信")
        waitForText("青屿 · 日记")
        // The fetched entry must end up at the head of vm.feed, which is how the test sees that an
        // entry held by no list was loaded.
        waitFor { vm.feed.first().text == "远方来的一封信" }
    }

    @Test
    fun likeAndCollectFollowTheServerEverywhere() {
        launch("linxi")
        waitForShell()
        action("喜欢", q3)
        waitFor { vm.feed.first { it.id == "q3" }.liked }
        // q3 starts with no likes, so one like from linxi must bring the count to exactly 1.
        assertEquals(1, vm.feed.first { it.id == "q3" }.likes)
        // The server must agree with the local state, not just the UI.
        assertTrue(ApiClient(stub.url).quote(store.token, "q3").liked)
        click(q2)
        waitForText("南风 · 日记")
        action("收藏", q2)
        // The entry just collected must head the collected list.
        waitFor { vm.collectedList.firstOrNull()?.id == "q2" }
        assertTrue(vm.feed.first { it.id == "q2" }.collected)
        clickDescription("返回")
        clickDescription("我的")
        click("我的收藏")
        waitForText(q2)
        waitForText(q3)
        // The smaller top means higher on screen, so q2, collected last, must sit above q3 in
        // 我的收藏.
        assertTrue(compose.onAllNodesWithText(q2)[0].fetchSemanticsNode().boundsInRoot.top <
            compose.onAllNodesWithText(q3)[0].fetchSemanticsNode().boundsInRoot.top)
    }

    private fun expectSavedPng() {
        // Nothing else idles the main looper, where the result toast is posted.
        waitFor { shadowOf(android.os.Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // The last insert is the one the save just made.
        val insert = shadowOf(activityResolver()).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertEquals("Pictures/Yuyu", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }

    private fun activityResolver(): android.content.ContentResolver {
        var resolver: android.content.ContentResolver? = null
        // onActivity runs its block on the main thread before returning, so resolver is set when
        // it is read.
        scenario.onActivity { resolver = it.contentResolver }
        return resolver!!
    }

    /** Catches what the app writes for the next MediaStore insert. */
    private fun captureWrites(): ByteArrayOutputStream {
        val out = ByteArrayOutputStream()
        val resolver = shadowOf(activityResolver())
        // Inserts are numbered from 1 for each resolver; the streams are kept for every resolver.
        (1..50).forEach { resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$it"), out) }
        return out
    }

    private fun assertPng(bytes: ByteArray) {
        // Checks that bytes 1 to 3 hold the letters of the PNG signature and that there is more
        // than the 8-byte signature.
        assertTrue(bytes.size > 8 && bytes[1] == 'P'.code.toByte() && bytes[2] == 'N'.code.toByte() && bytes[3] == 'G'.code.toByte())
    }

    @Test
    fun savingAnEntryAsAnImageWritesItToPictures() {
        launch("linxi")
        waitForShell()
        // Streams are registered after the shell shows and before the click, on the resolver of
        // the running activity.
        val out = captureWrites()
        action("存为图片", q1)
        expectSavedPng()
        assertPng(out.toByteArray())
    }

    @Test
    fun theDetailScreenExportsItsScreenshot() {
        launch("linxi")
        waitForShell()
        // Opening the entry first makes the save come from the detail screen rather than from the
        // list card.
        click(q1)
        waitForText("林夕 · 日记")
        val out = captureWrites()
        action("存为图片", q1)
        expectSavedPng()
        assertPng(out.toByteArray())
    }
}
