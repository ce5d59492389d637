/*
 * Lays out two text actions in one vertically centred row; both click lambdas read the shared
 * MutableState holders only when tapped, so they always see the current text and switches. vm.busy
 * feeds both the publish label and the publish guard.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.AppColors

/** The bottom action row: "草稿" saves a draft; "发布" publishes unless a publish is already running. */
internal class EditorActions(
    private val text: MutableState<String>,
    private val vm: YuyuViewModel,
    private val isPublic: MutableState<Boolean>,
    private val showWeather: MutableState<Boolean>,
    private val c: AppColors,
    private val onPublished: () -> Unit,
) {
    @Composable
    fun Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Keyed on the holder objects rather than their values, so typing does not rebuild the
            // lambda; a text of only spaces counts as blank and gets the notice instead of a saved
            // draft.
            val draft = remember(vm, text, showWeather, isPublic) {
                {
                    if (text.value.isBlank()) vm.notify("还没有内容可保存") else vm.saveDraft(text.value, isPublic.value, showWeather.value)
                    // Forces the lambda's result to Unit whatever notify or saveDraft return.
                    Unit
                }
            }
            TextAction("草稿", draft, color = c.textSecondary)
            Spacer(Modifier.width(12.dp))
            val label = if (vm.busy) "发布中…" else "发布"
            val publish = remember(vm, text, showWeather, isPublic, onPublished) {
                {
                    // busy is checked again at tap time, so a tap while "发布中…" is shown does
                    // nothing.
                    if (!vm.busy) publishNow(vm, text, showWeather, isPublic, onPublished)
                    Unit
                }
            }
            TextAction(label, publish, color = c.text)
        }
    }
}
