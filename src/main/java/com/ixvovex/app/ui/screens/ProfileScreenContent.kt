/*
 * Renders the profile screen as one scrolling list: a header, a tab row, then either the quotes
 * for the selected tab or an empty placeholder. The tab index is shared mutable state. The tab row
 * receives it, and this function reads it to choose the list, so a tab change recomposes the rows
 * below. Each quote row gets callbacks that either call into the view model or hand an id to the
 * navigation lambdas passed in.
 */
package com.ixvovex.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.Profile
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.theme.AppColors

@Composable
internal fun BoxScope.ProfileScreenContent(
  listState: LazyListState,
  profile: Profile,
  progress: State<Float>,
  onEditProfile: () -> Unit,
  onOpenSettings: () -> Unit,
  onOpenDressUp: () -> Unit,
  vm: YuyuViewModel,
  onOpenFollowList: (String) -> Unit,
  tab: MutableIntState,
  colors: AppColors,
  onOpenQuote: (String) -> Unit,
  context: Context,
  onOpenUser: (String) -> Unit,
) {
  // The 82dp bottom padding leaves empty space after the last item so it can scroll clear of the
  // bottom edge.
  LazyColumn(
    state = listState,
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(bottom = 82.dp)
  ) {
    item {
      with(ProfileHeaderItem(profile, progress, onEditProfile, onOpenSettings, onOpenDressUp, vm, onOpenFollowList)) { Item() }
    }
    item { with(ProfileTabsItem(tab)) { Item() } }
    // Any tab other than 0, 2 and 3 shows the reading history
    val list = when (tab.intValue) {
      0 -> vm.myQuotes()
      2 -> vm.likedQuotes
      3 -> vm.collectedQuotes()
      else -> vm.history
    }
    // An empty list for the current tab yields a single placeholder item, which is given the tab
    // so it can vary by tab.
    if (list.isEmpty()) {
      item { with(ProfileEmptyItem(colors, tab)) { Item() } }
    } else {
      items(list.size) { i ->
        val quote = list[i]
        // Opening a quote records it in history before navigating, so the history tab includes it.
        // Keying remember on these inputs keeps each lambda's identity stable across
        // recompositions until one of them changes.
        val openQuote = remember(vm, quote, onOpenQuote) { { vm.recordHistory(quote.id); onOpenQuote(quote.id) } }
        val like = remember(vm, quote) { { vm.toggleLike(quote.id) } }
        val collect = remember(vm, quote) { { vm.toggleCollect(quote.id) } }
        val share = remember(context, quote) { { shareQuote(context, quote) } }
        // Keyed only on vm because the action does not depend on the quote.
        val more = remember(vm) { { vm.notify("更多操作") } }
        val openAuthor = remember(onOpenUser, quote) { { onOpenUser(quote.author.id) } }
        JournalEntry(
          quote,
          false,
          openQuote,
          like,
          collect,
          share,
          more,
          openAuthor
        )
        // An 8dp strip in the background color separates entries and follows every row, including
        // the last one.
        Box(Modifier.fillMaxWidth().height(8.dp).background(colors.bg))
      }
    }
  }
}
