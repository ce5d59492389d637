/*
 * Adapts ProfileHeader into a lazy-list item and turns its generic callbacks into the ones the
 * owner supplies; both follow-list taps share onOpenFollowList and differ only in the fixed string
 * key they pass.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.Profile

class ProfileHeaderItem(
    private val profile: Profile,
    private val progress: State<Float>,
    private val onEditProfile: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onOpenDressUp: () -> Unit,
    private val vm: YuyuViewModel,
    private val onOpenFollowList: (String) -> Unit,
) {
    /**
     * Reading progress.value inside this composable subscribes the item to that state, so it
     * recomposes each time the value changes.
     */
    @Composable
    fun LazyItemScope.Item() {
        // Only the dress-up entry opens a screen; other entries just show a notice.
        ProfileHeader(profile, progress.value, onEditProfile, onOpenSettings, onTool = { label ->
            if (label == "装扮") onOpenDressUp() else vm.notify(label)
        }, onOpenFollowing = { onOpenFollowList("following") }, onOpenFollowers = { onOpenFollowList("followers") })
    }
}
