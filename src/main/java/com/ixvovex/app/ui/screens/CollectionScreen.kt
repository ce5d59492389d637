/*
 * Shows the user's collected quotes: on each composition it reads them from the view model and
 * renders either a tappable empty placeholder or a scrolling list of journal entries. Each entry
 * sends its open action to the caller's callback, its like, collect and more actions to the view
 * model, and its share action to the share helper with the current context. A header with a back
 * control appears only when a back callback is given.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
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
import com.ixvovex.app.ui.components.EmptyEntry
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun CollectionScreen(
    vm: YuyuViewModel,
    onOpenQuote: (String) -> Unit,
    onBack: (() -> Unit)? = null,
) {
    val colors = YuyuTheme.colors
    val context = LocalContext.current
    // Not wrapped in remember, so the list is read again whenever this composable recomposes.
    val quotes = vm.collectedQuotes()

    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (onBack != null) {
            ScreenHeader(title = "收藏", onBack = onBack)
        } else {
            // With no back callback, the title is centered in a 52dp bar below the status bar,
            // because the Text's own align overrides the Box's TopStart alignment.
            Box(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().height(52.dp),
                contentAlignment = Alignment.TopStart,
            ) {
            Text(
                text = "收藏",
                color = colors.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.align(Alignment.Center),
            )
        }
        }

        if (quotes.isEmpty()) {
            // weight(1f) makes the placeholder fill the height left under the header, as the list
            // does below.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopCenter) {
                // Tapping the empty placeholder asks the view model to reload.
                EmptyEntry(onRetry = { vm.reload() })
            }
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 92.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are looked up by position in the quotes list read on this composition, and
                // each callback captures that entry's id.
                items(quotes.size) { idx ->
                    val quote = quotes[idx]
                    JournalEntry(
                        quote = quote,
                        onOpen = { onOpenQuote(quote.id) },
                        onLike = { vm.toggleLike(quote.id) },
                        onCollect = { vm.toggleCollect(quote.id) },
                        onSave = { shareQuote(context, quote) },
                        onMore = { vm.notify("更多操作") },
                    )
                }
            }
        }
    }
}
