/*
 * Shows a single quote as a journal card on its own screen, with a back header, pull-to-refresh
 * and card actions. The quote is read from the view model by id. While it is null a spinner fills
 * the body; once present, the card sits alone in a lazy list. Changing the id fetches the quote
 * and records it in history. Every layout pass stores the card's bottom edge in root pixels for
 * the export action.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.saveDetailScreenshot
import com.ixvovex.app.ui.theme.YuyuTheme

/** 语录日记 · 单篇卡片详情。
 *  进入时拉取该条语录，并记入浏览历史。 */
@Composable
fun DetailScreen(vm: YuyuViewModel, quoteId: String, onBack: () -> Unit) {
    val c = YuyuTheme.colors
    val context = LocalContext.current
    val view = LocalView.current
    val density = LocalDensity.current
    // Status bar height in pixels, handed to the export call together with the card's bottom edge.
    val statusTop = WindowInsets.statusBars.getTop(density)
    // 卡片底边（根坐标 px），导出截图时使用。
    var cardBottom by remember { mutableIntStateOf(0) }

    // Re-read on each recomposition. It stays null until the fetch below fills it, which selects
    // the spinner branch.
    val quote = vm.quoteById(quoteId)
    // Keyed on quoteId, so fetching and recording history run once per id rather than on every
    // recomposition. A new id cancels the block and starts it again.
    LaunchedEffect(quoteId) {
        vm.fetchQuote(quoteId)
        vm.recordHistory(quoteId)
    }

    Column(Modifier.fillMaxSize()) {
        // Until the quote loads, the title falls back to the bare label.
        ScreenHeader(title = if (quote != null) "${quote.author.nickname} · 日记" else "日记", onBack = onBack)
        if (quote == null) {
            // weight(1f) gives the spinner all the height left below the header.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = c.textTertiary, strokeWidth = 1.6.dp)
            }
        } else {
            RefreshContainer(
                refreshing = vm.refreshing,
                onRefresh = { vm.refresh() },
                modifier = Modifier.weight(1f),
            ) {
                // Adds 180 dp of empty space after the card, so it can scroll well clear of the
                // bottom edge.
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 180.dp)) {
                    item {
                        // Export converts 90 dp to whole pixels when tapped, for example 270 at
                        // density 3. It reads cardBottom as last set by onGloballyPositioned,
                        // which is 0 before the first layout.
                        JournalEntry(
                            quote = quote,
                            detail = true,
                            onOpen = {},
                            onAuthorClick = {},
                            onLike = { vm.toggleLike(quote.id) },
                            onCollect = { vm.toggleCollect(quote.id) },
                            onSave = { saveDetailScreenshot(context, view, cardBottom, with(density) { 90.dp.toPx() }.toInt(), statusTop) },
                            onMore = { vm.notify("更多操作") },
                            modifier = Modifier.onGloballyPositioned { cardBottom = it.boundsInRoot().bottom.toInt() },
                        )
                    }
                }
            }
        }
    }
}
