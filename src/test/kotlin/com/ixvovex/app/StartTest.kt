/*
 * Covers app start: without a session the splash shows alone and then gives way to login; with a
 * stored session the shell opens and reloads the feed and profile.
 */
package com.ixvovex.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun withoutSessionTheSplashGivesWayToLogin() {
        launch()
        // The splash shows the name alone, without the login form.
        assertTrue(shows("云端日记") && !shows("账号登录"))
        waitForText("账号登录")
        waitForText("服务：${stub.url}")
    }

    @Test
    fun storedSessionOpensTheShellAndReloads() {
        launch("linxi")
        waitForShell()
        waitForText("今天的雨下得很轻，像没说完的一句话。")
        assertEquals("林夕", vm.profile!!.nickname)
        waitForText("冬日写作季")
    }
}
