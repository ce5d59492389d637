/*
 * Shows one user's followers or followed accounts as a tappable list, with rows read from
 * vm.followUsers. A load is requested when the screen opens and again from the empty-state retry.
 * The screen redraws from whatever followUsers holds, and tapping a row passes that user's id to
 * onOpenUser.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.EmptyEntry
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun FollowListScreen(
    vm: YuyuViewModel,
    userId: String,
    type: String,
    onBack: () -> Unit,
    onOpenUser: (String) -> Unit,
) {
    val c = YuyuTheme.colors
    // Any type other than "followers" gets the following-list title.
    val title = if (type == "followers") "粉丝" else "关注"
    // Keyed on userId and type, so the load reruns only when either changes, not on every
    // recomposition.
    LaunchedEffect(userId, type) { vm.loadFollowList(userId, type) }

    Column(Modifier.fillMaxSize()) {
        ScreenHeader(title, onBack)
        // The empty state covers both the wait before the first load fills the list and a user
        // with no entries, so the two look the same.
        if (vm.followUsers.isEmpty()) {
            EmptyEntry({ vm.loadFollowList(userId, type) })
        } else {
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 30.dp)) {
                items(vm.followUsers.size) { i ->
                    val u = vm.followUsers[i]
                    Row(
                        Modifier.fillMaxWidth().clickable { onOpenUser(u.id) }
                            .background(c.surface).padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(u.avatarUrl, size = 44.dp, frameUrl = u.avatarFrameUrl)
                        Spacer(Modifier.width(11.dp))
                        // weight(1f) gives the name column the leftover width, which keeps the
                        // follower count pinned to the right edge.
                        Column(Modifier.weight(1f)) {
                            Text(u.nickname, color = c.text, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            Spacer(Modifier.height(2.dp))
                            // A blank signature falls back to the handle; for example, "  " shows
                            // the handle instead.
                            Text(
                                u.signature.ifBlank { u.handle }, color = c.textTertiary,
                                fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Text("${u.followers} 粉丝", color = c.textTertiary, fontSize = 9.5.sp)
                    }
                    // A 1dp strip in the background colour acts as a divider and is drawn after
                    // every row, including the last.
                    Box(Modifier.fillMaxWidth().height(1.dp).background(c.bg))
                }
            }
        }
    }
}
