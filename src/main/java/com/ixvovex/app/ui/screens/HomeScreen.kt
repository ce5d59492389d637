/*
 * Builds the app's home screen as one scrolling list. The list holds a rotating banner pager, a
 * scrolling notice bar, a two-tab switch and the quote cards for the chosen tab. All data is read
 * from the view model: banners, notices, feed, history, the following feed, and the loading and
 * login flags. Clicks go back out through the callback parameters or through view-model calls.
 * Only the selected tab and the pager position live in this screen; recommended ordering is
 * recomputed on every recomposition from the feed and the reading history.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.BannerItem
import com.ixvovex.app.data.Quote
import com.ixvovex.app.ui.components.IconAction
import com.ixvovex.app.ui.components.JournalEntry
import com.ixvovex.app.ui.components.Marquee
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.RemoteImage
import com.ixvovex.app.ui.components.loadingWord
import com.ixvovex.app.ui.shareQuote
import com.ixvovex.app.ui.theme.YuyuTheme
import kotlinx.coroutines.delay

/**
 * The callbacks leave navigation to the caller. onOpenUser takes a nullable id because a quote's
 * user may be absent.
 */
@Composable
fun HomeScreen(vm: YuyuViewModel, onOpenQuote: (String) -> Unit, onOpenUser: (String?) -> Unit, onSearch: () -> Unit, onCompose: () -> Unit) {
    val c = YuyuTheme.colors
    val context = LocalContext.current
    // rememberSaveable keeps the selected tab across configuration changes. 0 selects the
    // recommended list and 1 selects following, matching the label indexes below.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Recomputed only when vm.banners changes. The three fallback banners guarantee at least one
    // page, so the pager is never empty and the modulo in the auto-advance loop never divides by
    // zero.
    val banners = remember(vm.banners) {
        if (vm.banners.isNotEmpty()) vm.banners else listOf(
            BannerItem("f1", "把未说出口的话写下来", "欲语 · 记录此刻", vm.mediaUrl("/media/banner-1.png"), ""),
            BannerItem("f2", "总有人懂你的沉默", "在文字里遇见同类", vm.mediaUrl("/media/banner-2.png"), ""),
            BannerItem("f3", "今天也值得被记住", "写下属于你的句子", vm.mediaUrl("/media/banner-3.png"), ""))
    }
    // The notices are joined into one marquee string with four spaces between them. ifBlank covers
    // both an empty notice list and notices whose text is all blank, replacing them with a
    // built-in announcement.
    val noticeText = vm.notices.joinToString("    ") { it.text }
        .ifBlank { "欲语新版已上线，公开日记可在发现页看到；关注喜欢的作者，更新会出现在关注页。" }
    // pageCount is a lambda, so the pager reads the banner count when it needs it rather than once
    // at creation.
    val pager = rememberPagerState(pageCount = { banners.size })
    // Auto-advance the banner every 4 seconds.
    LaunchedEffect(banners) {
        // The loop starts when the screen enters composition and is cancelled with it. With 3
        // banners, page 2 advances to (2 + 1) % 3 = 0 and wraps back to the first banner.
        // It also starts again with the new list whenever the banners change.
        while (true) { delay(4000); pager.animateScrollToPage((pager.currentPage + 1) % banners.size) }
    }
    // Recommended hides already-read quotes and ranks by likes, then newest first.
    val historyIds = vm.history.map { it.id }.toSet()
    // For example, quotes with 7, 5 and 5 likes come out with the 7 first, then the two 5s with
    // the later createdAt ahead.
    val recommended = vm.feed.filter { it.id !in historyIds }.sortedWith(compareByDescending<Quote> { it.likes }.thenByDescending { it.createdAt })
    val following = vm.followingFeed
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().statusBarsPadding().height(50.dp)) {
            Text("欲语 · 日记", modifier = Modifier.align(Alignment.Center), color = c.text, fontSize = 16.sp, fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
            IconAction(Icons.Rounded.Search, "搜索", onClick = onSearch, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 6.dp), size = 34.dp, tint = c.textSecondary)
        }
        // weight(1f) lets the refresh area take all the height left under the 50dp header bar.
        RefreshContainer(refreshing = vm.refreshing, onRefresh = { vm.refresh() }, modifier = Modifier.weight(1f)) {
            // The bottom padding leaves 80dp of empty space after the last item.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 80.dp)) {
                item {
                    // Clipping the outer box rounds the pager's corners, so every page is cut to
                    // the same 12dp shape.
                    Box(Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, top = 8.dp).clip(RoundedCornerShape(12.dp))) {
                        HorizontalPager(state = pager, modifier = Modifier.height(300.dp)) { page ->
                            Box(Modifier.fillMaxSize()) {
                                RemoteImage(banners[page].imageUrl, Modifier.fillMaxSize())
                                // This gradient runs from transparent at the top to a dark tint at
                                // the bottom, giving contrast behind the white text.
                                Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color(0x8C140B16)))))
                                Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                                    Text("YUYU · 精选", color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp, fontWeight = FontWeight.Medium, letterSpacing = 2.sp)
                                    Spacer(Modifier.height(6.dp))
                                    Text(banners[page].title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                    // A blank subtitle is skipped entirely, so its top padding is
                                    // not added either.
                                    if (banners[page].subtitle.isNotBlank()) Text(banners[page].subtitle, color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp, maxLines = 1, modifier = Modifier.padding(top = 2.dp))
                                }
                            }
                        }
                    }
                }
                item {
                    Row(Modifier.padding(start = 12.dp, end = 14.dp, top = 10.dp).clip(RoundedCornerShape(10.dp)).background(c.surfaceAlt).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Rounded.Notifications, null, tint = c.text, modifier = Modifier.size(14.dp))
                        Marquee(noticeText, Modifier.padding(start = 6.dp))
                    }
                }
                item {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
                        listOf("推荐", "关注").forEachIndexed { i, label ->
                            Box(Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).clickable { tab = i }.padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                                Text(label, color = if (tab == i) c.text else c.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
                val list = if (tab == 0) recommended else following
                // The loading word appears only while nothing has been fetched yet. A refresh over
                // an existing feed keeps the cards visible. The check uses vm.feed even on the
                // following tab.
                if (vm.loading && vm.feed.isEmpty()) item { Box(Modifier.fillMaxWidth().padding(54.dp), Alignment.Center) { Text(loadingWord(), color = c.textTertiary, fontSize = 12.sp) } }
                else if (list.isEmpty()) item {
                    Column(Modifier.fillMaxWidth().padding(50.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(Modifier.size(46.dp).background(c.surfaceAlt, CircleShape), Alignment.Center) { Icon(Icons.Rounded.AutoAwesome, null, tint = c.text, modifier = Modifier.size(23.dp)) }
                    Spacer(Modifier.height(7.dp))
                    Text("暂无日记", color = c.text, fontWeight = FontWeight.Medium, fontSize = 14.sp)
                    Text("成为第一个记录此刻的人", color = c.textSecondary, fontSize = 12.sp)
                    // The editor opens through the shell's route, as the centre button does. The
                    // label follows signedIn.
                    Box(Modifier.padding(top = 15.dp).clip(RoundedCornerShape(100.dp)).background(c.sunken).clickable {
                        onCompose()
                    }.padding(horizontal = 20.dp, vertical = 8.dp)) { Text(if (vm.signedIn) "写第一篇日记" else "登录 / 注册", color = c.text, fontWeight = FontWeight.Bold, fontSize = 13.sp) }
                } }
                else items(list.size) { i -> JournalEntry(list[i], onOpen = { onOpenQuote(list[i].id) }, onLike = { vm.toggleLike(list[i].id) }, onCollect = { vm.toggleCollect(list[i].id) }, onSave = { shareQuote(context, list[i]) }, onMore = { vm.notify("更多操作") }, onAuthorClick = { onOpenUser(list[i].author.id) }) }
            }
        }
    }
}
