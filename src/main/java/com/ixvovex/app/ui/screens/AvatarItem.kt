/*
 * Renders the avatar settings card as a lazy list item: a full-width, surface-colored panel with
 * rounded corners and padding. Its body comes from EditProfileAvatarPanel, which receives the
 * colors, view model, picker launcher and avatar state unchanged, so the class holds no state of its
 * own.
 */
package com.ixvovex.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.theme.AppColors

internal class AvatarItem(
    private val c: AppColors,
    private val vm: YuyuViewModel,
    private val avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val avatar: MutableState<String>,
) {
    /**
     * As an extension on LazyItemScope, this can only be invoked from inside a lazy list item
     * block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Panel(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = c.surface,
            padding = PaddingValues(16.dp),
        ) {
            EditProfileAvatarPanel(vm, avatarPicker, c, avatar).invoke(this)
        }
    }
}
