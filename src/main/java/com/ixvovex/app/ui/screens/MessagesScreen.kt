/*
 * Shows a messages screen that asks the view model to load messages once on entry, then draws a
 * centred title above a pull-to-refresh area that takes the remaining height. The area shows a
 * placeholder when `vm.messages` is empty; otherwise it shows a lazy list with one row per
 * message: actor avatar, actor name, an action line chosen by `type`, and a one-line excerpt of
 * the quote. Tapping a row passes its `quoteId` to `onOpenQuote`. The screen reads `vm.messages`
 * and `vm.refreshing` directly, so their values decide what each recomposition shows.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun MessagesScreen(vm: YuyuViewModel, onOpenQuote: (String) -> Unit) {
    val c = YuyuTheme.colors
    // Keyed on `Unit`, this effect runs `loadMessages` once each time the screen enters
    // composition. It does not run again on recomposition.
    LaunchedEffect(Unit) { vm.loadMessages() }
    Column(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = "消息", color = c.text, fontSize = 16.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
        }

        // `weight(1f)` gives the refresh area all the height left below the header. Pulling calls
        // `vm.refresh()`, and the spinner follows `vm.refreshing`.
        RefreshContainer(refreshing = vm.refreshing, onRefresh = { vm.refresh() }, modifier = Modifier.weight(1f)) {
            if (vm.messages.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "还没有消息", color = c.text, fontSize = 13.sp)
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(text = "收到喜欢或收藏后会出现在这里", color = c.textTertiary, fontSize = 10.sp)
                    }
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 80.dp)) {
                    // Rows are built by index with no key, so they are identified by position.
                    // Each row reads `vm.messages[i]` when it is composed.
                    items(vm.messages.size) { i ->
                        val item = vm.messages[i]
                        // `clickable` comes before `background` and `padding`, so the tap area and
                        // ripple cover the whole padded row.
                        Row(modifier = Modifier.fillMaxWidth().clickable { onOpenQuote(item.quoteId) }.background(c.surface)
                            .padding(horizontal = 16.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                            Avatar(url = item.actorAvatar, size = 38.dp)
                            Spacer(modifier = Modifier.width(11.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(text = item.actorName, color = c.text, fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp)
                                Spacer(modifier = Modifier.height(1.dp))
                                // Only a `type` of exactly "like" gets the first label. Any other
                                // value, including an unknown one, falls through to the second
                                // label.
                                Text(text = if (item.type == "like") "喜欢了你的日记" else "收藏了你的日记", color = c.textSecondary, fontSize = 10.5.sp, lineHeight = 14.sp)
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(text = item.quoteText, color = c.textTertiary, fontSize = 10.sp, lineHeight = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                        // This 1.dp box in the background colour serves as a divider, and it is
                        // drawn after every row, including the last.
                        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(c.bg))
                    }
                }
            }
        }
    }
}
