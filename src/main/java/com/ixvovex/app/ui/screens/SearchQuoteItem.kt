/*
 * Renders one quote from a search result as a journal entry row in a lazy list, connecting its
 * actions to the view model and to the navigation callbacks. Below the row it draws an 8 dp band
 * in the theme background color.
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
import com.ixvovex.app.data.SearchResult
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.theme.AppColors

/** One quote row of the search results, followed by a spacer band. */
@Composable
internal fun LazyItemScope.SearchQuoteItem(
    result: SearchResult,
    index: Int,
    vm: YuyuViewModel,
    onOpenQuote: (String) -> Unit,
    context: Context,
    onOpenUser: (String) -> Unit,
    c: AppColors,
) {
    // Reads the quote at this position, so index must be within result.quotes or the lookup
    // throws.
    val quote = result.quotes[index]
    // Each handler is remembered and keyed on what it captures, so recompositions with the same
    // inputs reuse the same lambda, while a new quote or callback builds a fresh one.
    JournalEntry(
        quote = quote,
        onOpen = remember(vm, quote, onOpenQuote) {
            {
                // The quote is recorded in history first, then its id is passed to the open
                // callback.
                vm.recordHistory(quote.id)
                onOpenQuote(quote.id)
            }
        },
        onLike = remember(vm, quote) { { vm.toggleLike(quote.id) } },
        onCollect = remember(vm, quote) { { vm.toggleCollect(quote.id) } },
        onSave = remember(context, quote) { { shareQuote(context, quote) } },
        onMore = remember(vm) { { vm.notify("更多操作") } },
        onAuthorClick = remember(onOpenUser, quote) { { onOpenUser(quote.author.id) } },
    )
    // 简洁分隔
    Box(Modifier.fillMaxWidth().height(8.dp).background(c.bg))
}
