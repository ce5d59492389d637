/*
 * Renders a discovery page from the view model's feed. The page shows a row of author avatars,
 * then every feed quote ordered by likes, all inside a pull-to-refresh container. Both lists are
 * rebuilt from vm.feed on each recomposition, so they always match whatever the feed currently
 * holds. Taps on quotes and authors leave through onOpenQuote and onOpenUser as ids, while likes,
 * collects, history and notices go to the view model.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.EmptyEntry
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun DiscoverScreen(vm: YuyuViewModel, onOpenQuote: (String) -> Unit, onOpenUser: (String) -> Unit) {
    val c = YuyuTheme.colors
    val context = LocalContext.current
    // sortedByDescending is stable, so quotes with equal likes keep their feed order. For example,
    // likes 3, 7, 3 become 7, 3, 3, with the two 3s in their original order.
    val popular = vm.feed.sortedByDescending { it.likes }
    // Authors are deduplicated by id, keeping each author's first appearance in feed order, then
    // capped at six. For example, feed authors A, B, A, C give A, B, C.
    val authors = vm.feed.map { it.author }.distinctBy { it.id }.take(6)
    Column(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxWidth().statusBarsPadding().padding(vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("发现", color = c.text, fontSize = 16.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
        }
        RefreshContainer(vm.refreshing, { vm.refresh() }, Modifier.fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 92.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {

                // The avatar row is emitted only when the feed has at least one author, so an
                // empty feed shows no header row.
                if (authors.isNotEmpty()) {
                    item {
                        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("作者", color = c.textTertiary, fontSize = 10.sp)
                            Spacer(Modifier.width(10.dp))
                            // Only the first five authors are drawn, so at most five avatars
                            // appear even when six were taken.
                            authors.take(5).forEach { a ->
                                Box(Modifier.clickable { onOpenUser(a.id) }) { Avatar(a.avatarUrl, size = 30.dp, frameUrl = a.avatarFrameUrl) }
                                Spacer(Modifier.width(8.dp))
                            }
                        }
                    }
                }

                // An empty feed shows an entry whose action calls vm.reload(), not the
                // pull-to-refresh vm.refresh().
                if (popular.isEmpty()) {
                    item { EmptyEntry { vm.reload() } }
                } else {
                    items(popular.size) { index ->
                        val q = popular[index]
                        // Opening a quote records it in history before navigating to it.
                        JournalEntry(q, onOpen = { vm.recordHistory(q.id); onOpenQuote(q.id) },
                            onLike = { vm.toggleLike(q.id) }, onCollect = { vm.toggleCollect(q.id) },
                            onSave = { shareQuote(context, q) }, onMore = { vm.notify("更多操作") },
                            onAuthorClick = { onOpenUser(q.author.id) })
                    }
                }
            }
        }
    }
}
