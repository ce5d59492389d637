/*
 * Renders one quote of a list by index as a JournalEntry followed by an 8dp spacer in the
 * background color; each action callback is remembered against the values it captures, so
 * recomposition with unchanged inputs passes the same lambda instances.
 */
package com.ixvovex.app.ui.screens

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.Quote
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.theme.AppColors

/**
 * 用户页列表中的单条语录，回调用 remember 缓存，vm 或 quote 变化时才重建。
 * 每条语录下方跟一条 8dp 的背景色分隔。
 *
 * 构造参数：quotes 列表 + vm + onOpenQuote + context(for share) +
 *   onOpenUser + colors.
 */
internal class QuoteListItem(
    private val quotes: List<Quote>,
    private val vm: YuyuViewModel,
    private val onOpenQuote: (String) -> Unit,
    private val context: Context,
    private val onOpenUser: (String) -> Unit,
    private val colors: AppColors
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within quotes, otherwise this access throws IndexOutOfBoundsException.
        val q = quotes[index]
        // History is recorded before onOpenQuote runs, and both use the same q.id.
        val onQuoteClick = remember(vm, q, onOpenQuote) {
            { vm.recordHistory(q.id); onOpenQuote(q.id) }
        }
        // Like and collect are keyed on vm and q, so a different quote object at this index
        // rebuilds them.
        val onLike = remember(vm, q) { { vm.toggleLike(q.id) } }
        val onCollect = remember(vm, q) { { vm.toggleCollect(q.id) } }
        val onShare = remember(context, q) { { shareQuote(context, q) } }
        // Keyed only on vm because this callback does not use the quote.
        val onMore = remember(vm) { { vm.notify("更多操作") } }
        val onAuthorClick = remember(onOpenUser, q) { { onOpenUser(q.author.id) } }
        JournalEntry(
            quote = q,
            onOpen = onQuoteClick,
            onLike = onLike,
            onCollect = onCollect,
            onSave = onShare,
            onMore = onMore,
            onAuthorClick = onAuthorClick
        )
        // Added after every entry, the last one included, so each quote ends with an 8dp gap.
        Box(modifier = Modifier.fillMaxWidth().height(8.dp).background(colors.bg))
    }
}
