/*
 * Drives the login screen through AppTest against the stub backend: registering under the button's
 * enable rules, signing in by password after a rejected attempt, signing in by phone code in the
 * dialog, and switching the server address. Inputs are found by position among nodes that accept
 * text, limited to a dialog's descendants while one is open, so the on-screen order of fields
 * decides which one each index hits.
 */
package com.ixvovex.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LoginTest : AppTest() {
    /**
     * Index counts text-input nodes in tree order; with inDialog the login form's fields behind
     * the dialog are left out, so index 0 is the dialog's first field.
     */
    private fun field(index: Int, inDialog: Boolean = false) =
        compose.onAllNodes(if (inDialog) hasSetTextAction() and hasAnyAncestor(isDialog()) else hasSetTextAction())[index]

    private fun dialogButton(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun registerThenSignInWithTheNewAccount() {
        launch()
        click("没有账号？注册")
        // The button stays disabled for "ab" with a seven-character password and for "abc" with
        // "pw123", and enables only once the fields read "abc" and "pw1234".
        field(0).performTextInput("ab")
        field(1).performTextInput("pw12345")
        // The typed password is not shown as text anywhere on screen.
        assertFalse(shows("pw12345"))
        compose.onNodeWithText("注册并登录").assertIsNotEnabled()
        field(0).performTextInput("c")
        field(1).performTextReplacement("pw123")
        compose.onNodeWithText("注册并登录").assertIsNotEnabled()
        field(1).performTextInput("4")
        compose.onNodeWithText("注册并登录").assertIsEnabled().performClick()
        waitForShell()
        assertEquals("abc", vm.profile!!.nickname)

        scenario.onActivity { vm.logout() }
        waitForText("账号登录")
        field(0).performTextInput("abc")
        field(1).performTextInput("wrong-pw")
        click("登录")
        waitForText("账号或密码错误")
        field(1).performTextReplacement("pw1234")
        click("登录")
        waitForShell()
        assertEquals(vm.profile!!.id, store.userId)
    }

    /** Opens the phone dialog, asks for a code, then signs in with code; checks runs after the request. */
    private fun phoneLogin(code: String, afterRequest: () -> Unit = {}) {
        click("手机号登录")
        field(0, inDialog = true).performTextInput("13800001111")
        dialogButton("获取验证码").performClick()
        afterRequest()
        field(1, inDialog = true).performTextInput(code)
        dialogButton("登录").performClick()
    }

    @Test
    fun phoneLoginWithCountdownAndCode() {
        launch()
        phoneLogin("654321") {
            waitForMessage("验证码已发送（演示 123456）")
            waitForText("60s")
        }
        waitForText("验证码错误")
        phoneLogin("123456")
        waitForShell()
        // The nickname of a phone account ends in the number's last four digits, 1111 here.
        assertEquals("用户1111", vm.profile!!.nickname)
    }

    @Test
    fun serverAddressChangesFromTheLoginDialog() {
        launch()
        click("服务：${stub.url}")
        field(0, inDialog = true).performTextReplacement(" 127.0.0.1:9/api/v1 ")
        dialogButton("保存").performClick()
        waitForMessage("服务器已切换，请重新登录")
        waitForText("服务：http://127.0.0.1:9")
        assertEquals("http://127.0.0.1:9", store.serverUrl)
    }
}
