/*
 * Stacks a hint and the text field's inner content in one top-start Box, with the hint drawn first
 * so the field lies over it.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import com.ixvovex.app.ui.theme.AppColors

/** The text field decoration: a placeholder while the text is empty, then the inner field. */
private class EditorBoxContent(private val c: AppColors, private val text: MutableState<String>) {
    @Composable
    fun Content(inner: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.TopStart) {
            // Uses isEmpty, not isBlank, so a single typed space already hides the hint, unlike
            // the blank check on drafts.
            if (text.value.isEmpty()) {
                Text(
                    "写下此刻，不必写给谁。",
                    color = c.textTertiary,
                    fontSize = 17.sp,
                    lineHeight = 29.sp,
                )
            }
            // Always composed, even while the hint shows, so the field keeps its cursor and input.
            inner()
        }
    }
}

/** The editor field's decorationBox: EditorBoxContent around the inner field. */
internal fun editorDecorationBox(c: AppColors, text: MutableState<String>): @Composable (@Composable () -> Unit) -> Unit =
    { inner -> EditorBoxContent(c, text).Content(inner) }
