/*
 * Shows a search page where a locally held query is submitted to the view model, and the view
 * model's searchResult picks one of three views: a hint, an empty result, or a list. The text
 * field only updates the local query, and nothing is searched until the action is tapped. Results
 * are drawn in two optional sections, accounts then diaries, and each row routes its tap to the
 * matching navigation callback.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.EmptyEntry
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun SearchScreen(vm: YuyuViewModel, onBack: () -> Unit, onOpenQuote: (String) -> Unit, onOpenUser: (String) -> Unit) {
  val colors = YuyuTheme.colors
  // The query lives only in this composable and is kept across recompositions by remember, so the
  // view model never sees it until a search is submitted.
  var query by remember { mutableStateOf("") }
  // Read on every recomposition, and null is taken to mean no search has been made yet.
  val result = vm.searchResult
  Column(Modifier.fillMaxSize()) {
    ScreenHeader("搜索", onBack)
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
      // weight(1f) lets the input fill whatever width the search action beside it leaves over.
      Box(Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(9.dp)).background(colors.surfaceAlt).padding(horizontal = 12.dp), contentAlignment = Alignment.CenterStart) {
        // BasicTextField has no placeholder of its own, so this hint is overlaid in the same Box
        // and drawn only while the query is empty.
        if (query.isEmpty()) Text("搜索账号或日记", color = colors.textTertiary, fontSize = 12.sp)
        BasicTextField(
          value = query,
          onValueChange = { query = it },
          modifier = Modifier.fillMaxWidth(),
          textStyle = TextStyle(color = colors.text, fontSize = 12.5.sp),
          singleLine = true,
          cursorBrush = SolidColor(colors.text),
        )
      }
      Spacer(Modifier.width(10.dp))
      // Blank queries are ignored, and the text is trimmed before searching, so "  abc " is sent
      // as "abc".
      TextAction("搜索", { if (query.isNotBlank()) vm.search(query.trim()) }, color = colors.text)
    }
    // A non-null result with both lists empty shows the empty entry, and any non-empty list shows
    // the results.
    if (result == null) {
      Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("输入账号或日记内容", color = colors.textTertiary, fontSize = 11.sp)
      }
    } else if (result.users.isEmpty() && result.quotes.isEmpty()) {
      // The retry action runs the search again with the current query.
      // Like the main action, it ignores a blank query and trims the text first.
      EmptyEntry({ if (query.isNotBlank()) vm.search(query.trim()) })
    } else {
      LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 30.dp)) {
        // Each section header is emitted only when its list has entries, so a result with users
        // but no quotes shows only the accounts section.
        if (result.users.isNotEmpty()) {
          item {
            Text("账号", color = colors.textTertiary, fontSize = 9.sp, modifier = Modifier.padding(start = 17.dp, top = 8.dp, bottom = 4.dp))
          }
          // Rows are built by index with no keys, so their identity is their position in the list.
          items(result.users.size) { i ->
            val u = result.users[i]
            Row(Modifier.fillMaxWidth().clickable { onOpenUser(u.id) }.padding(horizontal = 17.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
              Avatar(u.avatarUrl, size = 32.dp)
              Spacer(Modifier.width(10.dp))
              Column {
                Text(u.nickname, color = colors.text, fontWeight = FontWeight.SemiBold, fontSize = 11.sp)
                Text(u.id, color = colors.textTertiary, fontSize = 8.sp)
                // The signature line is left out entirely when the signature is blank.
                u.signature.ifBlank { null }?.let { Text(it, color = colors.textSecondary, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
              }
            }
          }
        }
        if (result.quotes.isNotEmpty()) {
          item { Text("日记", color = colors.textTertiary, fontSize = 9.sp, modifier = Modifier.padding(start = 17.dp, top = 10.dp, bottom = 4.dp)) }
          items(result.quotes.size) { i ->
            val q = result.quotes[i]
            Column(Modifier.fillMaxWidth().clickable { onOpenQuote(q.id) }.padding(horizontal = 17.dp, vertical = 9.dp)) {
              // The author name has its own clickable, so tapping the name opens the user, while
              // tapping elsewhere in the row opens the quote.
              Text(q.author.nickname, color = colors.text, fontWeight = FontWeight.Medium, fontSize = 10.sp, modifier = Modifier.clickable { onOpenUser(q.author.id) })
              Text(q.text, color = colors.textSecondary, fontSize = 11.sp, lineHeight = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
              Text(q.createdAt, color = colors.textTertiary, fontSize = 8.sp, modifier = Modifier.padding(top = 2.dp))
            }
            // A thin divider follows every quote row, including the last one.
            Box(Modifier.fillMaxWidth().padding(horizontal = 17.dp).height(0.5.dp).background(colors.border))
          }
        }
      }
    }
  }
}
