/*
 * Lists the avatar frames from vm.frames, loaded on entry: each row shows the frame's image, name,
 * description and how to obtain it. The equipped frame is marked and can be taken off; another
 * owned frame can be equipped; a frame not owned shows that it is not owned and offers nothing.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.EmptyEntry
import com.ixvovex.app.ui.components.RemoteImage
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.YuyuTheme

/**
 * Loads the frames on entry and shows one row per frame; the action at each row's end depends on
 * whether the frame is equipped or owned.
 */
@Composable
fun DressUpScreen(vm: YuyuViewModel, onBack: () -> Unit) {
    val c = YuyuTheme.colors
    // LaunchedEffect(Unit) starts loadFrames once, when the screen enters composition, and not
    // again on recomposition.
    LaunchedEffect(Unit) { vm.loadFrames() }
    Column(Modifier.fillMaxSize()) {
        ScreenHeader("装扮", onBack)
        // Until vm.frames has items, for instance before the first load returns or if it yields
        // none, EmptyEntry is shown in place of the list, and the lambda handed to it calls
        // loadFrames again.
        if (vm.frames.isEmpty()) {
            EmptyEntry { vm.loadFrames() }
        } else {
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 30.dp)) {
                // Rows are given by index with no keys, so each row is tied to its position in
                // vm.frames.
                items(vm.frames.size) { i ->
                    val f = vm.frames[i]
                    Row(
                        Modifier.fillMaxWidth().background(c.surface).padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The sunken 56 dp square stays as a placeholder while the frame image
                        // loads or after it fails, since RemoteImage then draws nothing.
                        Box(Modifier.size(56.dp).background(c.sunken)) { RemoteImage(f.imageUrl, Modifier.fillMaxSize(), f.name) }
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) keeps the action at the row's end whatever the text length.
                        Column(Modifier.weight(1f)) {
                            Text(f.name, color = c.text, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            Spacer(Modifier.height(2.dp))
                            Text(f.description, color = c.textSecondary, fontSize = 10.5.sp)
                            Text(f.obtain, color = c.textTertiary, fontSize = 9.5.sp)
                        }
                        when {
                            // equipped is tested before owned, so an equipped frame offers taking
                            // it off; unequipFrame takes no id.
                            f.equipped -> TextAction("已佩戴 · 取消", { vm.unequipFrame() }, color = c.text)
                            // An owned frame that is not equipped is equipped by its id.
                            f.owned -> TextAction("佩戴", { vm.equipFrame(f.id) }, color = c.textSecondary)
                            else -> Text("未拥有", color = c.textTertiary, fontSize = 11.sp, modifier = Modifier.padding(horizontal = 10.dp))
                        }
                    }
                    // A 1 dp line in the page background colour separates the rows.
                    Box(Modifier.fillMaxWidth().height(1.dp).background(c.bg))
                }
            }
        }
    }
}
