/*
 * Exercises the settings screen reached from the Profile tab while signed in as linxi: the profile
 * card, changing the server address, the two privacy switches and logging out. Changing the
 * address and logging out must both leave the stored token empty. A privacy switch must be saved
 * on the backend, which the test confirms with its own ApiClient calls.
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ixvovex.app.data.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Settings, opened from the Profile tab. */
class SettingsTest : AppTest() {
    private fun openSettings() {
        launch("linxi")
        waitForShell()
        clickDescription("我的")
        clickDescription("设置")
        waitForText("服务器地址")
    }

    @Test
    fun theProfileCardShowsMeAndOpensEditProfile() {
        openSettings()
        waitForText("林夕")
        waitForText("@linxi")
        click("编辑")
        waitForText("保存资料")
    }

    @Test
    fun changingTheServerAddressSignsOut() {
        openSettings()
        click("修改")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("127.0.0.1:9")
        compose.onNode(hasText("保存") and hasAnyAncestor(isDialog())).performClick()
        waitForText("账号登录")
        waitForText("服务：http://127.0.0.1:9")
        assertEquals("http://127.0.0.1:9", store.serverUrl)
        assertNull(store.token)
    }

    @Test
    fun privateLikesAreStoredAndHiddenFromOthers() {
        openSettings()
        // The first clickable private toggle is the likes switch and the second the collections
        // switch, in screen order.
        compose.onAllNodes(hasText("私密") and hasClickAction())[0].performClick()
        waitFor { vm.profile!!.likesPublic.not() }
        val api = ApiClient(stub.url)
        assertFalse(api.me(store.token!!).likesPublic)
        assertTrue(api.me(store.token!!).collectionsPublic)
        // Another account, nanfeng, views u1's page and receives neither the likes nor the flag
        // that they are visible.
        val page = api.userPage(api.loginAccount("nanfeng", "secret123").token, "u1")
        assertFalse(page.likesVisible)
        assertTrue(page.likes.isEmpty())
        compose.onAllNodes(hasText("私密") and hasClickAction())[1].performClick()
        waitFor { vm.profile!!.collectionsPublic.not() }
    }

    @Test
    fun logoutReturnsToTheLoginScreen() {
        openSettings()
        click("登出")
        waitForText("账号登录")
        assertNull(store.token)
    }
}
