/*
 * Shows a centered placeholder line for a profile tab with no content, picking the text from the
 * selected tab index.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.ui.theme.AppColors

class ProfileEmptyItem(
    private val c: AppColors,
    private val tab: MutableIntState,
) {
    /**
     * Index 1 and any value outside 0 to 3 fall to the else branch, so tab 5 shows the same
     * message as tab 1.
     */
    @Composable
    fun LazyItemScope.Item() { val s = when (tab.intValue) { 0 -> "还没有日记"; 2 -> "还没有喜欢"; 3 -> "还没有收藏"; else -> "还没有浏览记录" }
        Text(s, Modifier.fillMaxWidth().padding(vertical = 40.dp), color = c.textTertiary, fontSize = 11.sp, textAlign = TextAlign.Center)
    }
}
