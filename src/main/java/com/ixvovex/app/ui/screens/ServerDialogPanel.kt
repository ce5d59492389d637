/*
 * Builds the body of a dialog for editing a server address: a title, a hint line, a single-line
 * text field and a cancel/save button row. The text field reads and writes the caller-owned
 * MutableState directly, so every keystroke is visible to the caller before saving. Saving hands
 * the current text to onSave, and cancelling calls onDismiss without changing the state. Content
 * is an extension on BoxScope, so it can only be called from inside a Box.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.AppColors

/**
 * Keeps no state of its own: the text lives in the value it is given, so the caller decides its
 * starting text and whether edits survive a dismiss.
 */
internal class ServerDialogPanel(
    private val colors: AppColors,
    private val value: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val onSave: (String) -> Unit,
) {
    /**
     * Lays its children out top to bottom with 20.dp padding. The field sits in a rounded, tinted
     * box that gives it its background and inner padding, since BasicTextField draws no decoration
     * of its own.
     */
    @Composable
    fun BoxScope.Content() {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "服务地址",
                color = colors.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "填写服务地址，例如 https://server.example",
                color = colors.textTertiary,
                fontSize = 10.sp,
                lineHeight = 16.sp,
            )
            Spacer(modifier = Modifier.height(14.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.surfaceAlt)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                BasicTextField(
                    value = value.value,
                    onValueChange = { value.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = colors.text,
                        fontSize = 12.sp,
                    ),
                    cursorBrush = SolidColor(colors.text),
                    singleLine = true,
                )
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Both buttons use weight(1f), so they share the row's width equally with an 8.dp gap
            // between them.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                TextAction(
                    text = "取消",
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    color = colors.textTertiary,
                )
                PrimaryButton(
                    text = "保存",
                    onClick = { onSave(value.value) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }

}
