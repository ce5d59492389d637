/*
 * Shows a centred row of four profile counts, each passed to ProfileCount as a number turned to
 * text plus a label. Only two of them report taps back to the caller.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.data.UserPage

@Composable
fun LazyItemScope.UserProfileCounts(page: UserPage, onOpenFollowList: (String, String) -> Unit) {
    Box(Modifier.fillMaxWidth().padding(vertical = 13.dp), contentAlignment = Alignment.Center) {
        Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
            // The first count is the length of the loaded quotes list rather than a field on the
            // user, so it only reflects what page holds.
            ProfileCount(page.quotes.size.toString(), "公开日记")
            // A tap hands onOpenFollowList the user's id and a fixed list kind string, here
            // "following", so the caller must recognise exactly these two values.
            ProfileCount(page.user.following.toString(), "关注") { onOpenFollowList(page.user.id, "following") }
            ProfileCount(page.user.followers.toString(), "粉丝") { onOpenFollowList(page.user.id, "followers") }
            // No click handler is passed, so this count, like the first, carries no action.
            ProfileCount(page.user.likesReceived.toString(), "获赞")
        }
    }
}
