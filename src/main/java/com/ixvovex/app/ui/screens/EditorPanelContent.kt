/*
 * Renders a settings block where a chip flips a shared MutableState flag and, while the flag is
 * on, shows weather status read from the view model. The view model, colors and flag are captured
 * at construction. The BoxScope passed to invoke is never used. On each recomposition,
 * vm.weatherLoading and vm.weather pick one of three status lines. Turning the flag on calls
 * vm.loadWeather() unless a successful result already exists, so re-enabling reuses a good result
 * but retries after a failure.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.ChipMono
import com.ixvovex.app.ui.components.WeatherIcon
import com.ixvovex.app.ui.theme.AppColors

// Panel content of the editor screen: the weather toggle and the current weather status.

internal class EditorPanelContent(
    private val vm: YuyuViewModel,
    private val colors: AppColors,
    private val showWeather: MutableState<Boolean>,
) {
    /**
     * As an operator, invoke lets callers call an instance directly like a composable function.
     */
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the label column all leftover row width, which pushes the chip to
                // the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "显示天气",
                        color = colors.text,
                        fontSize = 12.5.sp,
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        text = "开启后根据 IP 获取城市与天气",
                        color = colors.textTertiary,
                        fontSize = 9.5.sp,
                    )
                }
                // The chip's label and active state both come from the same flag, so they always
                // agree.
                ChipMono(
                    text = if (showWeather.value) "已开启" else "不显示",
                    isActive = showWeather.value,
                    onClick = {
                        showWeather.value = !showWeather.value
                        // Load weather when enabling and no successful result is present.
                        if (showWeather.value && vm.weather?.ok != true) vm.loadWeather()
                    },
                )
            }

            // Turning the flag off only hides this block; vm.weather is kept and reused when the flag
            // is turned on again.
            if (showWeather.value) {
                Spacer(Modifier.height(12.dp))
                // Loading is checked first, so the loading text wins over any earlier result while a
                // fetch runs.
                when {
                    vm.weatherLoading -> {
                        Text(
                            text = "正在获取天气…",
                            color = colors.textTertiary,
                            fontSize = 11.sp,
                        )
                    }
                    vm.weather?.ok == true -> {
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The !! holds here because this branch is reached only when vm.weather is
                            // non-null with ok true.
                            WeatherIcon(vm.weather!!.weather)
                            Spacer(Modifier.width(5.dp))
                            Text(
                                text = vm.weather!!.city,
                                color = colors.textSecondary,
                                fontSize = 11.sp,
                            )
                            Spacer(Modifier.width(7.dp))
                            Text(
                                text = "${vm.weather!!.temperature}°",
                                color = colors.textSecondary,
                                fontSize = 11.sp,
                            )
                        }
                    }
                    else -> {
                        // This branch also covers a null vm.weather with loading false, which shows
                        // the fixed failure text; a null or blank message gets the same fallback.
                        Text(
                            text = vm.weather?.message?.ifBlank { "天气获取失败" } ?: "天气获取失败",
                            color = colors.textTertiary,
                            fontSize = 10.5.sp,
                        )
                    }
                }
            }
        }
    }
}
