/*
 * Renders a server-address form inside a box scope: a title, a hint line, a single-line text field
 * and a full-width save button, stacked from the top-start. The text lives in the caller's
 * MutableState, so each edit writes straight back to the caller. The save button hands the current
 * text to onSave with no trimming or checking.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.ui.components.PrimaryButton
import com.ixvovex.app.ui.theme.AppColors

@Composable
internal fun BoxScope.LoginServerDialogPanel(
    colors: AppColors,
    onSave: (String) -> Unit,
    value: MutableState<String>,
) {
    // The 20dp padding wraps the whole column, so the field and the button are both inset by it.
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("服务地址", color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(5.dp))
        Text("例如 https://api.example", color = colors.textTertiary, fontSize = 10.sp)
        Spacer(Modifier.height(12.dp))
        // Clip runs before background so the fill gets rounded corners, and padding after
        // background insets the text inside the filled area.
        Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(colors.surfaceAlt).padding(horizontal = 12.dp, vertical = 10.dp), contentAlignment = Alignment.TopStart) {
            BasicTextField(
                value = value.value,
                onValueChange = { value.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = colors.text, fontSize = 12.sp),
                singleLine = true,
                cursorBrush = SolidColor(colors.text),
            )
        }
        Spacer(Modifier.height(12.dp))
        // onSave reads value.value at click time, so it gets the latest text, or an empty string
        // if nothing was typed.
        PrimaryButton("保存", { onSave(value.value) }, Modifier.fillMaxWidth())
    }
}
