/*
 * Supplies lazy list item content that shows EmptyEntry, wired to reload the user page for the
 * given userId.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.EmptyEntry

/**
 * 空列表项，重试时重新加载用户页。
 *
 * 构造参数：vm + userId。
 */
internal class EmptyEntryLoader(
    private val vm: YuyuViewModel,
    private val userId: String
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Keyed on vm and userId, so the retry lambda is reused until either changes.
        val retry = remember(vm, userId) { { vm.loadUserPage(userId) } }
        EmptyEntry(retry)
    }
}
