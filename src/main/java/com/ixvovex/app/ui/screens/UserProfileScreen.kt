/*
 * Renders a user's profile page: a fixed top bar with a back action, then either a spinner or a
 * pull-to-refresh list of header, follow counts, tab row and the selected tab's entries. All user
 * data, the refreshing flag and loading come from the shared view model; the screen itself holds
 * only the selected tab index. ProfileCount shows a value beside a smaller label and becomes
 * clickable only when a handler is passed.
 */
package com.ixvovex.app.ui.screens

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.IconAction
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.YuyuIcons
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun UserProfileScreen(
    vm: YuyuViewModel,
    userId: String,
    onBack: () -> Unit,
    onOpenQuote: (String) -> Unit,
    onOpenUser: (String) -> Unit,
    onOpenFollowList: (String, String) -> Unit,
) {
    val c = YuyuTheme.colors
    val context = LocalContext.current
    // Selected tab: 1 shows collections, 2 likes, and 0 or any other value falls through to
    // quotes; plain remember keeps it across recompositions only.
    val tabState = remember { mutableIntStateOf(0) }
    var tab by tabState
    // Read on every recomposition; while it is null the spinner below stays in place of the list.
    val user = vm.viewedUser
    // Keyed on userId, so opening another profile re-runs the load, while recompositions with the
    // same id do not.
    LaunchedEffect(userId) { vm.loadUserPage(userId) }

    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().height(52.dp)) {
            IconAction(YuyuIcons.chevronLeft, "返回", onBack, Modifier.align(Alignment.CenterStart).padding(start = 4.dp), size = 34.dp)
            Text("个人主页", Modifier.align(Alignment.Center), color = c.text, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
        if (user == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(20.dp), color = c.textTertiary, strokeWidth = 1.6.dp)
            }
        } else {
            RefreshContainer(
                vm.refreshing,
                remember(vm) { { vm.refresh() } },
                Modifier.weight(1f),
            ) {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 30.dp)) {
                    item { UserProfileItem(user, vm) }
                    item { UserProfileCounts(user, onOpenFollowList) }
                    item { UserProfileTabs(user, tabState) }
                    val list = when (tab) {
                        1 -> user.collections
                        2 -> user.likes
                        else -> user.quotes
                    }
                    // Checked before emptiness, so a private list shows the blocked notice even
                    // when empty; tab 0 is never hidden. Example: tab 2 with likesVisible false
                    // gives hidden true.
                    val hidden = (tab == 1 && !user.collectionsVisible) || (tab == 2 && !user.likesVisible)
                    if (hidden) item { EmptyTabNotice(c, tabState).invoke(this) }
                    else if (list.isEmpty()) item { EmptyEntryLoader(vm, userId).invoke(this) }
                    else items(list.size) { index -> QuoteListItem(list, vm, onOpenQuote, context, onOpenUser, c).invoke(this, index) }
                }
            }
        }
    }
}

/**
 * With no handler the row gets an empty Modifier, so it has no click behaviour at all.
 */
@Composable
internal fun ProfileCount(value: String, label: String, onClick: (() -> Unit)? = null) = Row(
    Modifier.then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text(value, color = YuyuTheme.colors.text, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    Spacer(Modifier.width(3.dp))
    Text(label, color = YuyuTheme.colors.textTertiary, fontSize = 10.sp)
}
