/*
 * Starts the app by hand: MainActivity under Robolectric (the app's host here) against a running
 * server, set through the login screen's own server dialog; with an account it signs in through the
 * login form too. Then it prints what the screen shows. Not part of the test run (see README):
 *   mvn -B test -Dtest=RunApp -Dyuyu.server=http://127.0.0.1:8080 -Dyuyu.account=linxi -Dyuyu.password=secret123
 */
package com.ixvovex.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode

@RunWith(AndroidJUnit4::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RunApp {
    @get:Rule val compose = createEmptyComposeRule()

    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun printScreen(title: String) {
        println("==== $title")
        fun walk(node: SemanticsNode, depth: Int) {
            val words = (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
            if (words.isNotEmpty()) println("  ".repeat(depth) + words.joinToString(" | "))
            node.children.forEach { walk(it, depth + 1) }
        }
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { walk(it, 0) }
    }

    @Test
    fun run() {
        val server = System.getProperty("yuyu.server") ?: "http://127.0.0.1:8080"
        val account = System.getProperty("yuyu.account")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("账号登录")
            compose.onNode(hasText("服务：", substring = true) and hasClickAction()).performClick()
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(server)
            compose.onNode(hasText("保存") and hasAnyAncestor(isDialog())).performClick()
            waitForText("服务：", substring = true)
            if (account != null) {
                compose.onAllNodes(hasSetTextAction())[0].performTextInput(account)
                compose.onAllNodes(hasSetTextAction())[1].performTextInput(System.getProperty("yuyu.password") ?: "")
                compose.onNode(hasText("登录") and hasClickAction()).performClick()
                compose.waitUntil(20_000) {
                    compose.onAllNodesWithText("欲语 · 日记").fetchSemanticsNodes().isNotEmpty() ||
                        compose.onAllNodesWithText("账号或密码错误").fetchSemanticsNodes().isNotEmpty()
                }
                // Gives the feed time to arrive before the screen is printed.
                compose.waitUntil(10_000) { compose.onAllNodesWithText("喜欢").fetchSemanticsNodes().isNotEmpty() }
            }
            printScreen(if (account != null) "signed in as $account on $server" else "login screen for $server")
        }
    }
}
