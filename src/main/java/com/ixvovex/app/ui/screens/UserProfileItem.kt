/*
 * Draws the header of a user's profile page in a lazy list: a fixed-height 220 dp banner of the
 * user's background image under a dark tint, with the avatar, name, handle and signature laid out
 * along its bottom edge. It reads everything from the given UserPage and calls back into the view
 * model only when the follow label is tapped.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.UserPage
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.RemoteImage

@Composable
fun LazyItemScope.UserProfileItem(page: UserPage, vm: YuyuViewModel) {
    // Children of a Box are drawn in the order they are written, so the tint must stay after the
    // image and before the Row for the text to sit on the darkened layer.
    Box(modifier = Modifier.fillMaxWidth().height(220.dp)) {
        RemoteImage(page.user.backgroundUrl, modifier = Modifier.fillMaxSize())
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.38f)))
        Row(
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(
                url = page.user.avatarUrl,
                size = 76.dp,
                showBorder = true,
                frameUrl = page.user.avatarFrameUrl,
                borderColor = Color.White,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f gives this column whatever width is left after the avatar, spacer and
            // follow label, so a long nickname or signature is cut with an ellipsis instead of
            // pushing the follow label off the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(page.user.nickname, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    Spacer(modifier = Modifier.width(7.dp))
                    Text(page.user.handle, color = Color.White.copy(alpha = 0.65f), fontSize = 10.5.sp, maxLines = 1)
                }
                Spacer(modifier = Modifier.height(4.dp))
                // ifBlank also catches a signature of only whitespace, so the placeholder shows in
                // that case too.
                Text(page.user.signature.ifBlank { "还没有签名" }, color = Color.White.copy(alpha = 0.8f), fontSize = 10.5.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // The follow label is left out on the viewer's own page; its text and dimmer colour
            // come from isFollowing, so it changes only when a new page value is passed in.
            if (!page.isSelf) {
                // Putting clickable before padding makes the padded area part of the tap target.
                Text(
                    if (page.isFollowing) "已关注" else "关注",
                    color = if (page.isFollowing) Color.White.copy(alpha = 0.6f) else Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable { vm.toggleFollow(page.user.id) }.padding(horizontal = 10.dp, vertical = 7.dp),
                )
            }
        }
    }
}
