/*
 * A Compose screen where the user writes a post, chooses whether it is public and whether to
 * attach weather, then publishes it through the view model. The draft text and both switches live
 * in rememberSaveable state, so they survive recreation of the screen. The header button and the
 * bottom button both call publishNow. publishNow checks the draft against the view model's weather
 * state before it calls vm.publish. The weather status line is derived on every recomposition from
 * vm.weatherLoading and vm.weather.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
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
    var text by rememberSaveable { mutableStateOf("") }
    var showWeather by rememberSaveable { mutableStateOf(false) }
    // Defaults to public and is passed unchanged as the third argument of vm.publish.
    var isPublic by rememberSaveable { mutableStateOf(true) }

    // Validates the text and, when weather is attached, that it is available before publishing
    fun publishNow() {
        // isBlank also rejects input made only of whitespace, such as three spaces or a lone
        // newline.
        if (text.isBlank()) {
            vm.notify("写点什么再发布吧")
            return
        }
        if (showWeather) {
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
        vm.publish(text, showWeather, isPublic) {
            onPublished()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        ScreenHeader(
            title = "发布",
            onBack = onClose,
            right = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Button(
                        onClick = { publishNow() },
                        colors = ButtonDefaults.buttonColors(containerColor = c.text, contentColor = c.bg),
                        shape = RoundedCornerShape(100.dp),
                        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        modifier = Modifier.height(34.dp)
                    ) {
                        Text("发布", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        )

        // weight(1f) gives the list all the height left below the header, so long text scrolls
        // inside it.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(
                start = 16.dp, top = 10.dp, end = 16.dp, bottom = 30.dp
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item {
                BasicTextField(
                    value = text,
                    onValueChange = { text = it },
                    textStyle = TextStyle(color = c.text, fontSize = 15.sp),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("公开", color = c.text, fontSize = 14.sp)
                    Switch(checked = isPublic, onCheckedChange = { isPublic = it })
                }
            }
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("附带天气", color = c.text, fontSize = 14.sp)
                        // Switching this on does not fetch weather by itself. In this screen a
                        // fetch is started only from the failure path in publishNow.
                        Switch(checked = showWeather, onCheckedChange = { showWeather = it })
                    }
                    if (showWeather) {
                        // The loading check comes first, so the status line shows loading during a
                        // refresh even when an earlier fetch succeeded.
                        val status = when {
                            vm.weatherLoading -> "天气获取中"
                            vm.weather?.ok == true -> "天气已获取"
                            else -> "天气获取失败"
                        }
                        Text(status, color = c.text, fontSize = 12.sp)
                    }
                }
            }
            // Bottom publish button, same action as the header button
            item {
                Button(
                    onClick = { publishNow() },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("发布", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
