/*
 * Renders a centered notice in a lazy list item, picking one of two fixed messages from shared tab
 * state; the class itself is the composable item content.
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

/**
 * 显示"该用户未公开${tab==1 ? 收藏 : 点赞}"。
 *
 * 构造参数：colors（颜色）+ tabState（决定文案走点赞还是收藏）。
 */
internal class EmptyTabNotice(
    private val colors: AppColors,
    private val tabState: MutableIntState
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Only value 1 picks the collections text; 0 or any other value shows the likes text, and
        // reading intValue here recomposes the item when the tab changes.
        val text = if (tabState.intValue == 1) "该用户未公开收藏" else "该用户未公开点赞"
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            color = colors.textTertiary,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
    }
}
