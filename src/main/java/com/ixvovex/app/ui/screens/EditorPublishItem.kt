/*
 * Shows the editor's publish button as a lazy-list item and hands the caller's draft, weather and
 * visibility states to publishNow.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.PrimaryButton

@Composable
internal fun LazyItemScope.EditorPublishItem(vm: YuyuViewModel, text: MutableState<String>, showWeather: MutableState<Boolean>, isPublic: MutableState<Boolean>, onPublished: () -> Unit) {
    // The button is enabled only when the draft has non-whitespace text and vm.busy is false, and
    // it shows the in-progress label while busy.
    PrimaryButton(if (vm.busy) "发布中…" else "发布", { publishNow(vm, text, showWeather, isPublic, onPublished) }, Modifier.fillMaxWidth(), !text.value.isBlank() && !vm.busy)
}
