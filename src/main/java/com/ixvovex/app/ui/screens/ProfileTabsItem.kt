/*
 * Draws a centered row of four equal-width text tabs as a lazy-list item, backed by a caller-owned
 * MutableIntState. Each tab shows as selected when the state holds its index and writes that index
 * on click.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.ui.components.TextTab

/**
 * Indices 0 to 3 map to the tabs in row order, and this class never writes any other value.
 */
class ProfileTabsItem(
    private val tab: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Item() { Row(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 2.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Each tab gets weight 1f, so the four split the row width evenly whatever their label
            // lengths.
            TextTab("我的日记", tab.intValue == 0, { tab.intValue = 0 }, Modifier.weight(1f), 13.5.sp)
            TextTab("浏览历史", tab.intValue == 1, { tab.intValue = 1 }, Modifier.weight(1f), 13.5.sp)
            TextTab("我的喜欢", tab.intValue == 2, { tab.intValue = 2 }, Modifier.weight(1f), 13.5.sp)
            TextTab("我的收藏", tab.intValue == 3, { tab.intValue = 3 }, Modifier.weight(1f), 13.5.sp)
        }
    }
}
