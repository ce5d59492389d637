/*
 * Drives the edit-profile screen from the Profile tab. Text fields are found by their current
 * value and replaced, and picked images are fed in through Robolectric's content resolver and
 * activity-result shadows. Results are checked in vm.profile, in vm.feed and, for images, by
 * downloading the uploaded files from the server and checking their size.
 */
package com.ixvovex.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Edit profile: nickname and signature, avatar and background upload, clearing the background. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditProfileTest : AppTest() {
    private fun openEditor() {
        launch("linxi")
        waitForShell()
        clickDescription("我的")
        clickDescription("编辑资料")
        waitForText("保存资料")
    }

    /**
     * A field is found by its current text, so each call needs the value the field shows at that
     * moment.
     */
    private fun field(current: String) = compose.onNode(hasSetTextAction() and hasText(current))

    /** Answers the image picker with a picture of width x height. */
    private fun pick(buttonIndex: Int, width: Int, height: Int) {
        // Each button index gets its own content URI, and the PNG registered on it is what the app
        // reads back.
        val uri = Uri.parse("content://test.pictures/$buttonIndex")
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        scenario.onActivity { shadowOf(it.contentResolver).registerInputStream(uri, ByteArrayInputStream(png)) }
        // Index 0 opens the avatar picker (选择图片); any other index opens the background picker
        // (更换背景).
        click(if (buttonIndex == 0) "选择图片" else "更换背景")
        scenario.onActivity {
            // The app starts the picker for a result, and the test answers that request with
            // RESULT_OK and the registered URI.
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    private fun fetchImage(url: String) = (URL(url).openConnection() as HttpURLConnection).inputStream.readBytes()
        .let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @Test
    fun nicknameAndSignatureAreSavedWithinTheirLimits() {
        openEditor()
        // 6 × 4 characters = 24; the saved nickname must be cut to 20. 70 signature characters
        // must be cut to 60.
        field("林夕").performTextReplacement("新的名字".repeat(6))
        field("把日子写成句子。").performTextReplacement("签".repeat(70))
        click("保存资料")
        waitFor { vm.profile!!.nickname.startsWith("新的名字") }
        assertEquals(20, vm.profile!!.nickname.length)
        assertEquals(60, vm.profile!!.signature.length)
        waitForText("我的日记")
        waitForText(vm.profile!!.nickname)
        // The new nickname must also appear on every feed entry by u1.
        assertTrue(vm.feed.filter { it.author.id == "u1" }.all { it.author.nickname == vm.profile!!.nickname })
    }

    @Test
    fun avatarAndBackgroundAreShrunkUploadedAndShown() {
        openEditor()
        // The avatar is picked at 1200×900 and expected back at 800×600, shrunk by 2/3 with its
        // shape kept.
        pick(0, 1200, 900)
        waitForMessage("图片已上传")
        // Waiting for the first message to go away makes the next waitForMessage see the second
        // upload rather than the first.
        waitFor { !shows("图片已上传") }
        pick(1, 2000, 1000)
        waitForMessage("图片已上传")
        click("保存资料")
        // Both URLs must end in .jpg although PNGs were picked, so the uploads are expected as
        // JPEG files.
        waitFor { vm.profile!!.avatarUrl.endsWith(".jpg") && vm.profile!!.backgroundUrl.endsWith(".jpg") }
        val avatar = fetchImage(vm.profile!!.avatarUrl)
        assertEquals(800 to 600, avatar.width to avatar.height)
        val background = fetchImage(vm.profile!!.backgroundUrl)
        // The 2000×1000 background is expected at 1600×800, shrunk by 0.8.
        assertEquals(1600 to 800, background.width to background.height)
        waitForText("我的日记")
    }

    @Test
    fun theBackgroundCanBeCleared() {
        openEditor()
        // 清除 empties the background, and after saving the profile's background URL must be empty.
        click("清除")
        click("保存资料")
        waitFor { vm.profile!!.backgroundUrl.isEmpty() }
        waitForText("我的日记")
    }
}
