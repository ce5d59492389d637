/*
 * Shows the user's summary card in a settings list: avatar, nickname and handle from the view
 * model's profile, and a tappable label that calls the edit callback. Because it is an invoke
 * operator, an instance is called like a composable function.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.theme.AppColors

internal class SettingsProfileItem(
    private val colors: AppColors,
    private val model: YuyuViewModel,
    private val onEditProfile: () -> Unit,
){
    /**
     * When the profile is null, the avatar gets a null URL, the nickname falls back to a fixed
     * placeholder and the handle to an empty string.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Panel(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = colors.surface, padding = PaddingValues(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val me = model.profile
                Avatar(me?.avatarUrl, size = 44.dp)
                Spacer(Modifier.width(11.dp))
                // Weight 1f gives the text all width left after the avatar, spacer and label,
                // pushing the label to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(model.profile?.nickname ?: "未登录", color = colors.text, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Text(model.profile?.handle ?: "", color = colors.textTertiary, fontSize = 10.5.sp)
                }
                // Clipping before clickable keeps the ripple inside the rounded corners, and
                // padding after clickable enlarges the tap area.
                Text("编辑", color = colors.textSecondary, fontSize = 11.sp, modifier = Modifier.clip(RoundedCornerShape(6.dp)).clickable { onEditProfile() }.padding(horizontal = 8.dp, vertical = 4.dp))
            }
        }
    }
}
