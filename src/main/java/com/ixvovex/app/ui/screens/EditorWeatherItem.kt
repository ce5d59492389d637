/*
 * Shows the editor's weather controls as one lazy-list item, inside a full-width panel. The caller
 * owns showWeather and passes it straight through to EditorPanelContent, so changes made in the
 * panel reach the caller's state.
 */
package com.ixvovex.app.ui.screens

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
internal fun LazyItemScope.EditorWeatherItem(c: AppColors, vm: YuyuViewModel, showWeather: MutableState<Boolean>) {
    // The panel uses 10dp rounded corners, the theme's surface colour and 14dp inner padding.
    Panel(Modifier.fillMaxWidth(), RoundedCornerShape(10.dp), c.surface, padding = PaddingValues(14.dp)) {
        EditorPanelContent(vm, c, showWeather)(this)
    }
}
