/*
 * Renders three text tabs whose labels show the sizes of the page's quotes, collections and likes
 * lists. The selected tab is kept as an index in a MutableIntState passed in by the caller.
 * Because the caller passes the state in, it holds the selection and sees every change.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.data.UserPage
import com.ixvovex.app.ui.components.TextTab

@Composable
fun LazyItemScope.UserProfileTabs(page: UserPage, tab: MutableIntState) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Index 0 pairs with quotes, 1 with collections and 2 with likes. Each tab both tests and
        // sets its own index, so a value outside 0..2 leaves no tab marked.
        TextTab("公开日记 " + page.quotes.size, tab.intValue == 0, { tab.intValue = 0 }, fontSize = 13.sp)
        // Fixed 18dp gaps together with Arrangement.Start keep the tabs packed to the left instead
        // of spread across the full width.
        Spacer(Modifier.width(18.dp))
        TextTab("收藏 " + page.collections.size, tab.intValue == 1, { tab.intValue = 1 }, fontSize = 13.sp)
        Spacer(Modifier.width(18.dp))
        TextTab("点赞 " + page.likes.size, tab.intValue == 2, { tab.intValue = 2 }, fontSize = 13.sp)
    }
}
