/*
 * Builds the save button for the profile list, which follows vm.busy and sends the form to
 * vm.updateProfile when tapped. It sends the current nickname, signature, avatar and background,
 * along with the unchanged handle. The form holders are shared with the other list items, so
 * whatever they hold at the moment of the click is what gets saved.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.Profile
import com.ixvovex.app.ui.components.PrimaryButton

@Composable
internal fun LazyItemScope.SaveProfileButtonItem(
    vm: YuyuViewModel,
    nickname: MutableState<String>,
    profile: Profile,
    signature: MutableState<String>,
    avatar: MutableState<String>,
    background: MutableState<String>,
    onBack: () -> Unit,
) {
    // The lambda is rebuilt only when one of these keys changes.
    val onClick = remember(vm, nickname, profile, signature, avatar, background, onBack) {
        {
            // State is read at click time so the latest edits are saved.
            vm.updateProfile(
                nickname.value,
                profile.handle,
                signature.value,
                avatar.value,
                background.value,
                { onBack() },
            )
        }
    }
    // While busy, the button is disabled and its label changes, so a second tap cannot start
    // another update.
    PrimaryButton(
        text = if (vm.busy) "保存中…" else "保存资料",
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = !vm.busy,
    )
}
