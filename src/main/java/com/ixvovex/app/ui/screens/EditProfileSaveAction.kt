/*
 * Renders the profile edit screen's save button as a composable function object. Clicking it sends
 * the current nickname, signature, avatar and background, plus the unchanged profile.handle, to
 * vm.updateProfile. The completion callback then calls onBack. The vm.busy guard ignores clicks
 * while a save is already running.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.Profile
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.AppColors

internal class EditProfileSaveAction(
    private val vm: YuyuViewModel,
    private val nickname: MutableState<String>,
    private val profile: Profile,
    private val signature: MutableState<String>,
    private val avatar: MutableState<String>,
    private val background: MutableState<String>,
    private val onBack: () -> Unit,
    private val colors: AppColors,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Keyed on the state holders rather than their values, so typing does not rebuild the
        // lambda; it reads each .value at click time, so the latest text is sent.
        val saveProfile = remember(vm, nickname, profile, signature, avatar, background, onBack) {
            {
                if (!vm.busy) {
                    vm.updateProfile(
                        nickname.value,
                        profile.handle,
                        signature.value,
                        avatar.value,
                        background.value,
                    ) {
                        onBack()
                    }
                }
            }
        }
        // The label is picked from vm.busy each time this composes, matching the click guard.
        TextAction(if (vm.busy) "保存中…" else "保存", saveProfile, color = colors.text)
    }
}
