/*
 * A Compose screen where the user writes a post, chooses whether it is public and whether to
 * attach weather, then publishes it through the view model. The draft text and both switches live
 * in rememberSaveable state, so they survive recreation of the screen. The screen is put together
 * from the editor pieces: EditorPanelItem (the text field and its counter), EditorWeatherItem (the
 * weather switch and status), EditorPublishItem and, in the header, EditorActions (save draft,
 * publish). Both publish actions call publishNow, which checks the draft against the view model's
 * weather state before it calls vm.publish.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun EditorScreen(
    vm: YuyuViewModel,
    onClose: () -> Unit,
    onPublished: () -> Unit
) {
    val c = YuyuTheme.colors
    // Starts empty, so publishNow refuses to publish until something non-blank has been typed.
    val text = rememberSaveable { mutableStateOf("") }
    val showWeather = rememberSaveable { mutableStateOf(false) }
    // Defaults to public and is passed unchanged as the third argument of vm.publish.
    val isPublic = rememberSaveable { mutableStateOf(true) }

    Column(modifier = Modifier.fillMaxSize()) {
        ScreenHeader(
            title = "发布",
            onBack = onClose,
            right = { EditorActions(text, vm, isPublic, showWeather, c, onPublished).Content() }
        )

        // weight(1f) gives the list all the height left below the header, so long text scrolls
        // inside it.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(
                start = 16.dp, top = 10.dp, end = 16.dp, bottom = 30.dp
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item { EditorPanelItem(c, text) }
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("公开", color = c.text, fontSize = 14.sp)
                    Switch(checked = isPublic.value, onCheckedChange = { isPublic.value = it })
                }
            }
            item { EditorWeatherItem(c, vm, showWeather) }
            // Bottom publish button, same action as the header's publish action
            item { EditorPublishItem(vm, text, showWeather, isPublic, onPublished) }
        }
    }
}

// Validates the text and, when weather is attached, that it is available before publishing
internal fun publishNow(
    vm: YuyuViewModel,
    text: MutableState<String>,
    showWeather: MutableState<Boolean>,
    isPublic: MutableState<Boolean>,
    onPublished: () -> Unit,
) {
    // isBlank also rejects input made only of whitespace, such as three spaces or a lone
    // newline.
    if (text.value.isBlank()) {
        vm.notify("写点什么再发布吧")
        return
    }
    if (showWeather.value) {
        // Comparing with != true treats weather that was never fetched (null) the same as a
        // failed fetch (ok false), so either one blocks publishing.
        if (vm.weather?.ok != true) {
            vm.notify(if (vm.weatherLoading) "天气获取中，请稍候" else "天气获取失败，请重试")
            // A new load starts only when none is already running, which avoids stacking
            // requests. Both branches return, so the user has to tap publish again once the
            // status line reports success.
            if (!vm.weatherLoading) {
                vm.loadWeather()
            }
            return
        }
    }
    // onPublished is not called here directly. It is handed to vm.publish as a callback, so
    // whether and when the screen reacts depends on publish invoking it.
    vm.publish(text.value, showWeather.value, isPublic.value) {
        onPublished()
    }
}
