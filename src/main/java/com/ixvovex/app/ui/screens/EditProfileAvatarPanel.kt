/*
 * Draws the avatar row of the profile edit screen: a 72 dp preview of the current avatar resolved
 * through vm.mediaUrl, a title and hint column, and a button that opens an image picker. The
 * caller supplies the picker launcher and owns the avatar state, so handling the picked image
 * happens outside this class. The panel only reads avatar.value and starts the launcher.
 */
package com.ixvovex.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.AppColors

internal class EditProfileAvatarPanel(
    private val vm: YuyuViewModel,
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val colors: AppColors,
    private val avatar: MutableState<String>,
) {

    @Composable
    fun invoke(boxScope: BoxScope) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(
                    url = vm.mediaUrl(avatar.value),
                    size = 72.dp,
                )
                Spacer(Modifier.width(14.dp))
                // Weight 1 gives this column all the width left after the avatar and spacer, which
                // pushes the button to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "头像",
                        color = colors.text,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        "使用你自己上传的图片",
                        color = colors.textTertiary,
                        fontSize = 10.sp,
                    )
                }
                // Keyed only on vm and the launcher, because busy is checked when tapped rather
                // than captured; taps while vm is busy are dropped.
                val openAvatarPicker = remember(vm, avatarPicker) {
                    {
                        if (!vm.busy) {
                            avatarPicker.launch("image/*")
                        }
                    }
                }
                // The same busy flag chooses the label, so the button shows its in-progress text
                // whenever taps are being ignored.
                TextAction(
                    if (vm.busy) "上传中…" else "选择图片",
                    openAvatarPicker,
                    color = colors.text,
                )
            }
        }
    }
}
