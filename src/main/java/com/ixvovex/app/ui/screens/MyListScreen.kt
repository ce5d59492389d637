/*
 * Shows one of three per-user quote lists, chosen by the type string, using the list and refresh
 * state held by the shared view model. The list sits in a pull-to-refresh container that fills the
 * space under the header. An empty list shows a placeholder that reloads. Otherwise each quote
 * becomes a journal row whose actions call into the view model or the navigation lambdas.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.EmptyEntry
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.theme.YuyuTheme

/** 我的点赞 / 收藏 / 浏览历史 列表（type = likes | collections | history） */
@Composable
fun MyListScreen(
    vm: YuyuViewModel,
    type: String,
    onBack: () -> Unit,
    onOpenQuote: (String) -> Unit,
    onOpenUser: (String) -> Unit,
) {
    val c = YuyuTheme.colors
    val context = LocalContext.current
    // Any type other than "likes" or "collections", including an unknown one, falls through to the
    // history title and list.
    val title = when (type) {
        "likes" -> "我的点赞"
        "collections" -> "我的收藏"
        else -> "浏览历史"
    }
    // Likes and history are read as properties, while collections come from a function call that
    // runs again on every recomposition.
    val quotes = when (type) {
        "likes" -> vm.likedQuotes
        "collections" -> vm.collectedQuotes()
        else -> vm.history
    }

    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ScreenHeader(title = title, onBack = onBack)
        // weight(1f) gives the refresh container all the height left after the header.
        RefreshContainer(refreshing = vm.refreshing, onRefresh = { vm.refresh() }, modifier = Modifier.weight(1f)) {
            if (quotes.isEmpty()) {
                // The empty placeholder calls reload, whereas the pull gesture calls refresh.
                EmptyEntry(onRetry = { vm.reload() })
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 30.dp),
                ) {
                    // Rows are built by position, so quotes[i] always matches the current list
                    // size.
                    items(quotes.size) { i ->
                        val q = quotes[i]
                        JournalEntry(
                            quote = q,
                            onOpen = { vm.recordHistory(q.id); onOpenQuote(q.id) },
                            onLike = { vm.toggleLike(q.id) },
                            onCollect = { vm.toggleCollect(q.id) },
                            onSave = { shareQuote(context, q) },
                            onMore = { vm.notify("更多操作") },
                            onAuthorClick = { onOpenUser(q.author.id) },
                        )
                        // An 8dp strip in the theme background colour follows every row, the last
                        // one included.
                        Box(Modifier.fillMaxWidth().height(8.dp).background(c.bg))
                    }
                }
            }
        }
    }
}
