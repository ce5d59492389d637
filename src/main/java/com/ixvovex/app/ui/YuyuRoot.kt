/*
 * Decides what the whole app shows: a splash for a fixed time, then the login screen while signed
 * out, then a signed-in shell with four tabs under which one full-screen route at a time can be
 * swapped in. Two pieces of state drive the signed-in part: route (the shell or one overlay
 * screen) and tab (which shell tab is showing). Every screen gets callbacks that assign route or
 * tab, so all navigation happens here. The route is a single value, not a stack, so leaving any
 * overlay always lands back on the shell. One SnackbarHostState takes the view model's messages
 * and is shown by whichever host the current branch draws.
 */
package com.ixvovex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.HairLine
import com.ixvovex.app.ui.components.YuyuIcons
import com.ixvovex.app.ui.screens.DetailScreen
import com.ixvovex.app.ui.screens.DiscoverScreen
import com.ixvovex.app.ui.screens.DressUpScreen
import com.ixvovex.app.ui.screens.EditProfileScreen
import com.ixvovex.app.ui.screens.EditorScreen
import com.ixvovex.app.ui.screens.FollowListScreen
import com.ixvovex.app.ui.screens.HomeScreen
import com.ixvovex.app.ui.screens.LoginScreen
import com.ixvovex.app.ui.screens.MessagesScreen
import com.ixvovex.app.ui.screens.MyListScreen
import com.ixvovex.app.ui.screens.ProfileScreen
import com.ixvovex.app.ui.screens.SearchScreen
import com.ixvovex.app.ui.screens.SettingsScreen
import com.ixvovex.app.ui.screens.SplashScreen
import com.ixvovex.app.ui.screens.UserProfileScreen
import com.ixvovex.app.ui.theme.YuyuTheme
import kotlinx.coroutines.delay

/**
 * 应用根视图：开屏 → 登录 → 主壳。
 * 路由集中在此总览；次级页面以全屏方式覆盖主壳。
 */
@Composable
fun YuyuRoot(vm: YuyuViewModel) {
    val c = YuyuTheme.colors
    // Saved across activity recreation, so the splash is not shown again after a rotation; the
    // 1200 ms effect only sets it to false again.
    var splash by rememberSaveable { mutableStateOf(true) }
    // Plain remember, unlike splash and tab: after recreation the overlay is lost and the shell
    // comes back, while the selected tab is restored.
    var route by remember { mutableStateOf<Route>(Route.Main) }
    var tab by rememberSaveable { mutableIntStateOf(0) }

    // Shared by the login branch and the signed-in branch, each of which draws its own
    // SnackbarHost over the same state.
    val snack = remember { SnackbarHostState() }

    // Hides the splash after 1200 ms whether or not the user is signed in; which screen follows is
    // decided by the when below.
    LaunchedEffect(Unit) { delay(1200); splash = false }
    // Keyed on the message itself, so the effect runs again each time vm.message changes; a null
    // message shows nothing.
    // The message is consumed only after the snackbar has gone, since clearing it changes the key
    // and cancels the effect, and with it the snackbar.
    LaunchedEffect(vm.message) {
        vm.message?.let { msg ->
            // 「黑底白字胶囊」轻提示，悬浮在底部不挤占布局。
            snack.showSnackbar(msg, duration = SnackbarDuration.Short)
            vm.consumeMessage()
        }
    }
    // 登出清状态：signedIn 变化且未登录时重置路由/标签
    LaunchedEffect(vm.signedIn) {
        // Also runs on first composition; when signed out it sets both values back, so the next
        // sign-in starts on the shell's Home tab.
        if (!vm.signedIn) { route = Route.Main; tab = 0 }
    }

    when {
        // Order matters: the splash wins even when already signed in, and the login check comes
        // before any route.
        splash -> SplashScreen()
        !vm.signedIn -> {
            LoginScreen(vm)
            // 登录页也需挂上同款轻提示
            Box(Modifier.fillMaxSize()) {
                // Drawn in a full-size Box over LoginScreen so the bubble floats at the bottom
                // without changing the login layout.
                SnackbarHost(
                    hostState = snack,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    snackbar = { data -> SnackbarBubble(data.visuals.message) },
                )
            }
        }
        else -> {
            // 系统返回：次级覆盖页（详情/资料/编辑…）一律返回到主壳；
            // 主壳下非首页标签返回回到「首页」而不是直接退出应用。
            BackHandler(enabled = route != Route.Main) { route = Route.Main }
            // The two handlers are never enabled together. On the shell with tab 0 neither one is
            // enabled, so back goes to the system's default handling instead of being caught here.
            BackHandler(enabled = route == Route.Main && tab != 0) { tab = 0 }

            // 用 Box 叠放：覆盖页 + 顶层提示（主壳页上移以避开底部导航）。
            Box(Modifier.fillMaxSize().background(c.bg)) {
            // 用路由直接作 targetState → 跨路由淡入淡出切换
            AnimatedContent(
                targetState = route,
                transitionSpec = {
                    fadeIn(tween(160)) togetherWith fadeOut(tween(120))
                },
                label = "route",
            ) { r ->
                when (r) {
                    // The shell gets tab and its setter rather than owning them, so the chosen tab
                    // is still there after leaving an overlay and coming back.
                    Route.Main -> MainShell(
                        vm, tab, { tab = it },
                        onOpenQuote = { route = Route.Detail(it) },
                        onOpenUser = { route = Route.UserProfile(it) },
                        onOpenSettings = { route = Route.Settings },
                        onOpenProfile = { route = Route.EditProfile },
                        onCompose = { route = Route.Editor },
                        onOpenList = { route = Route.MyList(it) },
                        onOpenDressUp = { route = Route.DressUp },
                        onOpenFollowList = { id, type -> route = Route.FollowList(id, type) },
                        onSearch = { route = Route.Search },
                    )
                    is Route.Detail -> DetailScreen(vm, r.id, { route = Route.Main })
                    // Both callbacks close the editor; the trailing one also sets tab 0, so the
                    // shell shows Home instead of the tab the user left from.
                    Route.Editor -> EditorScreen(vm, { route = Route.Main }) {
                        route = Route.Main; tab = 0
                    }
                    // Settings can replace itself with MyList or EditProfile. Since there is no
                    // stack, back from those goes to the shell, not to Settings.
                    Route.Settings -> SettingsScreen(
                        vm, { route = Route.Main },
                        onOpenList = { route = Route.MyList(it) },
                        onEditProfile = { route = Route.EditProfile },
                    )
                    Route.EditProfile -> EditProfileScreen(vm, { route = Route.Main })
                    Route.DressUp -> DressUpScreen(vm, { route = Route.Main })
                    Route.Search -> SearchScreen(
                        vm, { route = Route.Main },
                        onOpenQuote = { route = Route.Detail(it) },
                        onOpenUser = { route = Route.UserProfile(it) },
                    )
                    is Route.UserProfile -> UserProfileScreen(
                        vm, r.id, { route = Route.Main },
                        onOpenQuote = { route = Route.Detail(it) },
                        onOpenUser = { route = Route.UserProfile(it) },
                        onOpenFollowList = { id, type -> route = Route.FollowList(id, type) },
                    )
                    is Route.FollowList -> FollowListScreen(
                        vm, r.id, r.type, { route = Route.Main },
                        onOpenUser = { route = Route.UserProfile(it) },
                    )
                    is Route.MyList -> MyListScreen(
                        vm, r.type, { route = Route.Main },
                        onOpenQuote = { route = Route.Detail(it) },
                        onOpenUser = { route = Route.UserProfile(it) },
                    )
                }
            }

            // 轻提示挂在顶层：贴近底部，主壳页上移以避开 BottomBar。
            SnackbarHost(
                hostState = snack,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(
                        start = 24.dp,
                        end = 24.dp,
                        bottom = if (route == Route.Main) 92.dp else 20.dp,
                    ),
                snackbar = { data -> SnackbarBubble(data.visuals.message) },
            )
            } // Box（提示覆盖层）
        }
    }
}

/** 黑底白字胶囊提示（padding 10/16，圆角 8，12sp，居中且不挤占整宽）。 */
@Composable
private fun SnackbarBubble(message: String) {
    // The outer full-width Box only centres the pill, so the pill is as wide as its text and not
    // the whole screen.
    val c = YuyuTheme.colors
    Box(Modifier.fillMaxWidth().padding(horizontal = 4.dp), contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(c.invertedBg)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // Colours come from the theme's inverted pair, so the pill is the reverse of the page
            // colours.
            Text(message, color = c.invertedText, fontSize = 12.sp)
        }
    }
}

/**
 * Draws the tab picked by a 150 ms crossfade and pins BottomBar over its bottom edge. Tabs 0, 1
 * and 2 map to Home, Discover and Messages, and any other value, in practice 3, shows Profile.
 * Opening something from a tab calls back into YuyuRoot, which swaps the whole shell for that
 * route.
 */
@Composable
private fun MainShell(
    vm: YuyuViewModel,
    tab: Int,
    onSelectTab: (Int) -> Unit,
    onOpenQuote: (String) -> Unit,
    onOpenUser: (String) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: () -> Unit,
    onCompose: () -> Unit,
    onOpenList: (String) -> Unit,
    onOpenDressUp: () -> Unit,
    onOpenFollowList: (String, String) -> Unit,
    onSearch: () -> Unit,
) {
    // A Box rather than a Column, so tab content runs under the bar; that is why YuyuRoot lifts
    // the snackbar 92 dp on the shell.
    Box(Modifier.fillMaxSize()) {
        Crossfade(
            targetState = tab,
            animationSpec = tween(150),
            label = "tab",
        ) { t ->
            when (t) {
                0 -> HomeScreen(vm, onOpenQuote, { id -> id?.let(onOpenUser) }, onSearch = onSearch, onCompose = onCompose)
                1 -> DiscoverScreen(vm, onOpenQuote, onOpenUser)
                2 -> MessagesScreen(vm, onOpenQuote)
                else -> ProfileScreen(
                    vm, onOpenSettings, onOpenProfile, onOpenQuote, onOpenUser,
                    onOpenDressUp,
                ) { type -> onOpenFollowList(vm.profile?.id ?: "", type) }
            }
        }
        // Selecting a tab only calls onSelectTab; the new value returns as tab from YuyuRoot and
        // drives the crossfade.
        BottomBar(tab, onSelectTab, onCompose, Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * Five equal-weight slots. Slots 1, 2, 4 and 5 are tabs 0 to 3, and the middle slot is a compose
 * button that opens the editor route, not a tab.
 */
@Composable
private fun BottomBar(
    selected: Int,
    onSelect: (Int) -> Unit,
    onCompose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = YuyuTheme.colors
    // Its own background keeps the tab content that runs under the bar from showing through.
    Column(modifier.fillMaxWidth().background(c.bg)) {
        HairLine()
        // The navigation-bar inset comes before height(52.dp), so the row is 52 dp of items plus
        // the system bar inset below them.
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .height(52.dp)
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // These indices must match the when in MainShell: 0 Home, 1 Discover, 2 Messages, 3
            // Profile.
            BarItem(Icons.Rounded.Home, "首页", selected == 0, { onSelect(0) }, Modifier.weight(1f))
            BarItem(YuyuIcons.compass, "发现", selected == 1, { onSelect(1) }, Modifier.weight(1f))
            // Same weight as the tab items, so the compose button sits exactly in the middle fifth
            // of the bar.
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // 中央「写一句」按钮：实色圆形
                Box(
                    Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(c.invertedBg)
                        .clickable(onClick = onCompose),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.Add, "写一句", Modifier.size(19.dp), tint = c.invertedText) }
            }
            BarItem(YuyuIcons.message, "消息", selected == 2, { onSelect(2) }, Modifier.weight(1f))
            BarItem(Icons.Rounded.Person, "我的", selected == 3, { onSelect(3) }, Modifier.weight(1f))
        }
    }
}

/**
 * Shows only an icon; label is used as the icon's content description, not drawn as text.
 */
@Composable
private fun BarItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = YuyuTheme.colors
    // Clipping before clickable keeps the press ripple inside the rounded corners, and the padding
    // after clickable makes the 8 dp margins tappable too.
    Column(
        modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onClick).padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 非选中时置灰 text-tertiary，选中拉回 foreground
        Icon(icon, label, Modifier.size(21.dp), tint = if (selected) c.text else c.textTertiary)
    }
}
