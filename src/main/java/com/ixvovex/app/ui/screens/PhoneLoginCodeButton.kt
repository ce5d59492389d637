/*
 * Shows a tappable label whose text and colour follow the caller's countdown state. A tap with an
 * 11-character phone asks the view model to send a code and sets countdown to 60. Nothing here
 * counts it down, so the label stays disabled until the caller lowers it back to 0.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.theme.AppColors

@Composable
internal fun PhoneLoginCodeButton(colors: AppColors, vm: YuyuViewModel, countdown: MutableIntState, phone: MutableState<String>) {
    // For example, countdown 42 shows "42s" in the tertiary colour.
    val text = if (countdown.intValue > 0) "${countdown.intValue}s" else "获取验证码"
    val color = if (countdown.intValue > 0) colors.textTertiary else colors.text
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable(enabled = countdown.intValue == 0) {
                // Only request a code for an 11-digit number, then start a 60-second cooldown
                if (phone.value.length == 11) {
                    vm.sendCode(phone.value)
                    countdown.intValue = 60
                }
            }
            .padding(horizontal = 4.dp, vertical = 3.dp),
        color = color,
        fontSize = 10.5.sp,
    )
}
