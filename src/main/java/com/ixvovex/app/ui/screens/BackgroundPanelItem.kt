/*
 * Wraps the background picker in a full-width, rounded surface panel for a lazy list row. It
 * passes the view model, the launcher that returns an optional Uri and the shared background state
 * straight to BackgroundPanelContent, which holds all the picking logic.
 */
package com.ixvovex.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.theme.AppColors

@Composable
internal fun LazyItemScope.BackgroundPanelItem(
    c: AppColors,
    vm: YuyuViewModel,
    backgroundPicker: ManagedActivityResultLauncher<String, Uri?>,
    background: MutableState<String>,
) {
    Panel(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = c.surface,
        padding = PaddingValues(16.dp),
    ) {
        // State is passed through untouched, so picks land in the caller's holder.
        with(BackgroundPanelContent(c, vm, backgroundPicker, background)) { invoke() }
    }
}
