/*
 * Builds the user's own profile screen in Compose. ProfileScreen reads vm.profile and asks the
 * view model to reload when it is missing, showing a loading or error-with-retry column meanwhile.
 * Once a profile exists, it wraps ProfileScreenContent in a pull-to-refresh container and lays
 * ProfileTopBar over it. A single list state drives a 0..1 progress value p that fades the top bar
 * in as the list scrolls. ProfileHeader takes its own progress value and applies the reverse
 * effect, fading its buttons and shrinking its centre block. ProfileTools, ProfileTool and
 * ProfileStat are the small rows and chips used inside the header.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.data.Profile
import com.ixvovex.app.ui.components.Avatar
import com.ixvovex.app.ui.components.IconAction
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.RemoteImage
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.components.YuyuIcons
import com.ixvovex.app.ui.theme.YuyuTheme

/**
 * Entry composable for the profile tab; every navigation action is delegated through the lambda
 * parameters, so this function only reads view-model state and calls reload or refresh on it.
 */
@Composable
fun ProfileScreen(
    vm: YuyuViewModel,
    onOpenSettings: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenQuote: (String) -> Unit,
    onOpenUser: (String) -> Unit,
    onOpenDressUp: () -> Unit,
    onOpenFollowList: (String) -> Unit
) {
    val c = YuyuTheme.colors
    val context = LocalContext.current
    val profile = vm.profile
    // The selected tab index lives in a saveable int state, so it survives configuration changes;
    // the holder itself is handed down to ProfileScreenContent, which can read and change it.
    val tab = rememberSaveable { mutableIntStateOf(0) }

    // The list state is hoisted here so that the same scroll position feeds both
    // ProfileScreenContent's list and the top-bar progress computed below.
    val listState = rememberLazyListState()
    val density = LocalDensity.current

    // 顶栏触发：起始阈值与渐现区间长度
    val startPx = with(density) { 56.dp.toPx() }
    // The pixel values are recomputed from the current density on every recomposition; at density
    // 2 they are 112px and 160px.
    val rampPx = with(density) { 80.dp.toPx() }
    // derivedStateOf makes readers recompose only when the derived float changes, rather than on
    // every scroll-state change. Offsets are only known within the first item, so any later first
    // item yields a fixed 400f. At density 2 that gives (400 − 112) / 160 = 1.8, which is clamped
    // to 1.
    val scrollPx by remember {
        derivedStateOf {
            if (listState.firstVisibleItemIndex == 0) {
                listState.firstVisibleItemScrollOffset.toFloat()
            } else {
                // 不在首项时视为已滚过顶栏触发范围
                400f
            }
        }
    }

    // 距离顶部 56dp 内不显示；之后在 80dp 内渐现
    val rawP = ((scrollPx - startPx) / rampPx).coerceIn(0f, 1f)
    
    // Smooth out the fade transition
    val p by animateFloatAsState(
        targetValue = rawP, 
        animationSpec = tween(140), 
        label = "profileTopBar"
    )

    // Keyed on Unit, so this runs once each time the screen enters composition, using the profile
    // value captured in that first composition; later arrivals of the profile do not restart it.
    LaunchedEffect(Unit) {
        if (profile == null) vm.reload()
    }

    // Early return: while there is no profile, only the status column is emitted and neither the
    // body nor the top bar is composed.
    if (profile == null) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With no error, the loading text is shown in the tertiary colour; with an error, the
            // error message replaces it in the secondary colour.
            Text(vm.error ?: "加载资料中…", color = if (vm.error == null) c.textTertiary else c.textSecondary, fontSize = 12.sp)
            if (vm.error != null) {
                Spacer(Modifier.height(8.dp))
                // The retry action calls the same reload used on first entry.
                TextAction("重试", onClick = { vm.reload() }, color = c.text)
            }
        }
        return
    }

    // Children of a Box draw in order, so the top bar declared after the refresh container paints
    // over the scrolling content.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        RefreshContainer(
            refreshing = vm.refreshing,
            onRefresh = { vm.refresh() },
            modifier = Modifier.fillMaxSize()
        ) {
            // Everything ProfileScreenContent needs is passed explicitly, including the shared list
            // state, the animated p and the saveable tab holder.
            ProfileScreenContent(
                listState = listState,
                profile = profile,
                progress = rememberUpdatedState(p),
                onEditProfile = onEditProfile,
                onOpenSettings = onOpenSettings,
                onOpenDressUp = onOpenDressUp,
                vm = vm,
                onOpenFollowList = onOpenFollowList,
                tab = tab,
                colors = c,
                onOpenQuote = onOpenQuote,
                context = context,
                onOpenUser = onOpenUser
            )
        }

        // 渐显顶栏（系统栏避让）
        ProfileTopBar(
            profile = profile,
            p = p,
            onEditProfile = onEditProfile,
            onOpenSettings = onOpenSettings,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Compact bar shown once the list is scrolled past the header. Its background, avatar, name and
 * icons all fade with p, so at p = 0 nothing is drawn but the bar still takes its space.
 */
@Composable
private fun ProfileTopBar(
    profile: Profile,
    p: Float,
    onEditProfile: () -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = YuyuTheme.colors
    // Fixed colours are used here instead of the theme background: black in dark mode, a light
    // grey otherwise.
    val bg = if (c.isDark) Color.Black else Color(0xFFF0F0EE)
    val textColor = if (c.isDark) Color.White else c.text

    // The background is applied before statusBarsPadding, so the fading colour also covers the
    // status-bar area. The height of 52dp applies inside that padding, so the total bar height is
    // the inset plus 52dp.
    Box(
        modifier
            .fillMaxWidth()
            .background(bg.copy(alpha = p))
            .statusBarsPadding()
            .height(52.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            Modifier.fillMaxSize().padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the avatar and name take all free width, which pushes the two icons
            // to the right edge. translationY slides the group up from 10px below its place as p
            // grows; at p = 0.5 it sits 5px low.
            Row(
                Modifier
                    .weight(1f)
                    .graphicsLayer {
                        alpha = p
                        translationY = (1f - p) * 10f
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Avatar(profile.avatarUrl, size = 28.dp, frameUrl = profile.avatarFrameUrl)
                Spacer(Modifier.width(8.dp))
                Text(
                    profile.nickname,
                    fontSize = 14.sp,
                    color = textColor,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // graphicsLayer alpha only changes drawing, so these icons remain clickable at every
            // value of p, including 0.
            IconAction(
                Icons.Rounded.Edit,
                contentDescription = "编辑资料",
                onClick = onEditProfile,
                modifier = Modifier.graphicsLayer { alpha = p },
                size = 34.dp,
                tint = textColor
            )
            IconAction(
                Icons.Rounded.Settings,
                contentDescription = "设置",
                onClick = onOpenSettings,
                modifier = Modifier.graphicsLayer { alpha = p },
                size = 34.dp,
                tint = textColor
            )
        }
    }
}

/**
 * Full-size header with a background image, a 370dp box, a centred avatar and name block, stats
 * and tool chips. progress is expected in 0..1; at 0 everything is at full size and opacity.
 */
@Composable
fun ProfileHeader(
    profile: Profile,
    progress: Float,
    onEditProfile: () -> Unit,
    onOpenSettings: () -> Unit,
    onTool: (String) -> Unit,
    onOpenFollowing: () -> Unit,
    onOpenFollowers: () -> Unit,
) {
    val c = YuyuTheme.colors
    // The fixed 370dp height holds the image, the gradient and the content column; content taller
    // than this is clipped by the layout, not scrolled.
    Box(Modifier.fillMaxWidth().height(370.dp)) {
        // 背景图
        RemoteImage(profile.backgroundUrl, Modifier.fillMaxSize())

        // 底部渐变到背景色
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.68f to Color.Transparent,
                        0.82f to c.bg.copy(alpha = 0.45f),
                        0.93f to c.bg.copy(alpha = 0.92f),
                        1f to c.bg,
                    )
                )
        )

        // The column is padded for the status bar so that its first 52dp row lines up with the
        // overlaid ProfileTopBar row.
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier.fillMaxWidth().height(52.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // These header icons fade out as progress rises, opposite to the top bar's icons.
                // They use a white tint because they sit on the background image.
                IconAction(
                    Icons.Rounded.Edit,
                    contentDescription = "编辑资料",
                    onClick = onEditProfile,
                    modifier = Modifier.graphicsLayer { alpha = 1f - progress },
                    size = 34.dp,
                    tint = Color.White
                )
                IconAction(
                    Icons.Rounded.Settings,
                    contentDescription = "设置",
                    onClick = onOpenSettings,
                    modifier = Modifier.graphicsLayer { alpha = 1f - progress },
                    size = 34.dp,
                    tint = Color.White
                )
            }

            Spacer(Modifier.height(6.dp))

            // 主体：头像→名字→签名（上移 + 缩放 + 淡出）
            Column(
                Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // At progress = 1 the block moves up 42dp, scales to 0.84 and keeps 0.45
                        // opacity. The transform origin sits at 15% of its height, so scaling
                        // pulls it toward the avatar rather than the middle.
                        translationY = (-progress) * 42.dp.toPx()
                        scaleX = 1f - 0.16f * progress
                        scaleY = 1f - 0.16f * progress
                        alpha = 1f - 0.55f * progress
                        transformOrigin = TransformOrigin(0.5f, 0.15f)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The avatar is drawn at 76dp with the profile's frame URL; the remaining
                // positional arguments are passed as given to Avatar.
                Avatar(profile.avatarUrl, Modifier, 76.dp, true, profile.avatarFrameUrl, Color.White)

                Spacer(Modifier.height(7.dp))

                Text(
                    text = profile.nickname,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 19.sp,
                    color = Color.White,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.4.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                )

                Spacer(Modifier.height(2.dp))

                Text(
                    text = profile.handle,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 11.sp,
                    color = Color.White.copy(alpha = 0.65f),
                    textAlign = TextAlign.Center,
                    lineHeight = 15.sp,
                )

                Spacer(Modifier.height(5.dp))

                // A blank or whitespace-only signature shows a placeholder text instead, so this
                // line never renders empty.
                Text(
                    text = profile.signature.ifBlank { "还没有签名" },
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 11.sp,
                    color = Color.White.copy(alpha = 0.78f),
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            Spacer(Modifier.height(8.dp))

            // 关注 / 粉丝 / 获赞 / 等级（整块水平居中）
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the following and followers counts are tappable; likes and level pass null,
                // so ProfileStat adds no click handling to them. Counts are printed with plain
                // toString, with no abbreviation.
                ProfileStat(profile.following.toString(), "关注", modifier = Modifier.padding(horizontal = 8.dp), onClick = onOpenFollowing)
                ProfileStat(profile.followers.toString(), "粉丝", modifier = Modifier.padding(horizontal = 8.dp), onClick = onOpenFollowers)
                ProfileStat(profile.likesReceived.toString(), "获赞", modifier = Modifier.padding(horizontal = 8.dp), onClick = null)
                ProfileStat("Lv.${profile.level}", "等级", modifier = Modifier.padding(horizontal = 8.dp), onClick = null)
            }

            Spacer(Modifier.height(6.dp))

            // 常用工具（带文字的胶囊 icon 行，半透明黑底）
            ProfileTools(onTool = onTool)

            Spacer(Modifier.height(7.dp))
        }
    }
}

/**
 * The four labelled chips share the width equally through weight(1f), while the icon-only grid
 * chip keeps a fixed 52dp. Each chip reports its visible label to onTool, and the grid chip
 * reports 更多 even though it shows no text.
 */
@Composable
private fun ProfileTools(onTool: (String) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ProfileTool("最近", YuyuIcons.clock, modifier = Modifier.weight(1f), onClick = { onTool("最近") })
        ProfileTool("本地", YuyuIcons.download, modifier = Modifier.weight(1f), onClick = { onTool("本地") })
        ProfileTool("会员", Icons.Rounded.Star, modifier = Modifier.weight(1f), onClick = { onTool("会员") })
        ProfileTool("装扮", YuyuIcons.shirt, modifier = Modifier.weight(1f), onClick = { onTool("装扮") })
        ProfileTool(null, YuyuIcons.grid, modifier = Modifier.width(52.dp), onClick = { onTool("更多") })
    }
}

/**
 * Rounded translucent-black chip. Clipping happens before background and clickable, so both the
 * fill and the ripple follow the 10dp corners.
 */
@Composable
private fun ProfileTool(
    label: String?,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        modifier
            .height(36.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.Black.copy(alpha = 0.38f))
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label doubles as the icon's content description, so an icon-only chip (null label)
        // has no accessible name.
        Icon(icon, contentDescription = label, tint = Color.White.copy(alpha = 0.92f), modifier = Modifier.size(16.dp))
        if (label != null) {
            Spacer(Modifier.width(5.dp))
            Text(label, fontSize = 11.5.sp, color = Color.White.copy(alpha = 0.92f), maxLines = 1)
        }
    }
}

/**
 * A stat value followed by a dimmer label; the clickable modifier is added only when onClick is
 * non-null, so read-only stats get no ripple or click semantics.
 */
@Composable
private fun ProfileStat(value: String, label: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    Row(
        modifier.then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.Medium, color = Color.White)
        Spacer(Modifier.width(3.dp))
        Text(label, fontSize = 10.5.sp, color = Color.White.copy(alpha = 0.62f))
    }
}
