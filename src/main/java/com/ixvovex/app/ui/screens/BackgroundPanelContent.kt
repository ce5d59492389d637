/*
 * Draws the background image section: a header row with a picker action, and below it a
 * fixed-height preview of the current background. The preview URL comes from background
 * through vm.mediaUrl. The action's label and its tap handling both follow vm.busy, so the picker
 * opens only while no upload is running.
 */
package com.ixvovex.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.RemoteImage
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.AppColors

internal class BackgroundPanelContent(
    private val c: AppColors,
    private val vm: YuyuViewModel,
    private val backgroundPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val background: MutableState<String>,
) {
    /**
     * As a BoxScope extension, this must be invoked from inside a Box content lambda.
     */
    @Composable
    operator fun BoxScope.invoke() {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("背景图", color = c.text, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.weight(1f))
                TextAction(
                    if (vm.busy) "上传中…" else "选择图片",
                    onClick = remember(vm, backgroundPicker) {
                        {
                            // Ignore taps while an upload is running
                            if (!vm.busy) {
                                backgroundPicker.launch("image/*")
                            }
                        }
                    },
                    color = c.text,
                )
            }
            Spacer(Modifier.height(10.dp))
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .clip(RoundedCornerShape(8.dp))) {
                // Reading background.value recomposes the box whenever the stored value
                // changes, and each new value is resolved to a URL before it loads.
                val url = vm.mediaUrl(background.value)
                RemoteImage(url, Modifier.fillMaxSize())
            }
        }
    }
}
