/*
 * Small building blocks the screens share: Panel (a rounded surface box), ScreenHeader (back
 * button, centred title, optional right-hand content), RefreshContainer (pull to refresh), the
 * text, primary, icon, tab and chip buttons, HairLine, Marquee and the loading word. All colours
 * come from YuyuTheme.colors; inverted colours mark the primary or active state.
 */
package com.ixvovex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.ui.theme.YuyuTheme

/**
 * Panel clips before filling, so the colour stays inside the rounded shape, and pads after
 * filling, so the padding shows in the panel's colour; the caller's modifier comes first and
 * therefore acts outside the clip.
 */
@Composable
fun Panel(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(10.dp),
    color: Color = YuyuTheme.colors.surface,
    padding: PaddingValues = PaddingValues(0.dp),
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier.clip(shape).background(color).padding(padding), content = content)
}

/** A 52 dp bar under the status bar; right sits at the end, beside the centred title. */
@Composable
fun ScreenHeader(title: String, onBack: () -> Unit, right: @Composable () -> Unit = {}) {
    val c = YuyuTheme.colors
    // statusBarsPadding comes before height, so the 52 dp bar starts under the status bar and the
    // whole box is the inset plus 52 dp tall.
    Box(Modifier.fillMaxWidth().statusBarsPadding().height(52.dp)) {
        // The back button is 34 dp wide and 4 dp from the start; IconAction scales its icon to 58%
        // of that, about 19.7 dp.
        IconAction(YuyuIcons.chevronLeft, "返回", onBack, Modifier.align(Alignment.CenterStart).padding(start = 4.dp), size = 34.dp)
        // 56 dp of horizontal padding keeps the title clear of the back button, which ends at 38
        // dp, and the single line ends in an ellipsis instead of running under the buttons.
        Text(title, Modifier.align(Alignment.Center).padding(horizontal = 56.dp), color = c.text, fontSize = 15.sp,
            fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The right slot sits 10 dp from the end; with the default empty lambda it stays an empty
        // box.
        Box(Modifier.align(Alignment.CenterEnd).padding(end = 10.dp)) { right() }
    }
}

/** Pull to refresh: a pull calls onRefresh, and the indicator shows while refreshing is true. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RefreshContainer(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // The experimental opt-in is taken here, so callers can use pull to refresh without the
    // annotation.
    PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = modifier, content = content)
}

/**
 * TextAction clips before clickable, so the ripple keeps the 8 dp rounded corners, and pads after
 * it, so the padded area is part of the touch target.
 */
@Composable
fun TextAction(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, color: Color = YuyuTheme.colors.text) {
    Box(
        modifier.clip(RoundedCornerShape(8.dp)).clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) { Text(text, color = color, fontSize = 12.5.sp, maxLines = 1) }
}

/** Filled with the inverted colours; a disabled button turns sunken with tertiary text. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    val c = YuyuTheme.colors
    // enabled is passed to clickable as well as used for the colours, so a disabled button ignores
    // taps instead of only looking grey.
    Box(
        modifier.height(44.dp).clip(RoundedCornerShape(8.dp))
            .background(if (enabled) c.invertedBg else c.sunken)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = if (enabled) c.invertedText else c.textTertiary, fontSize = 13.5.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * A round touch target of the given size with the icon centred in it; the default size is 40 dp.
 */
@Composable
fun IconAction(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    tint: Color = YuyuTheme.colors.text,
) {
    // The circle clip comes before clickable, so the ripple stays round.
    Box(modifier.size(size).clip(CircleShape).clickable(role = Role.Button, onClick = onClick), contentAlignment = Alignment.Center) {
        // The icon is 58% of the button: 40 dp gives 23.2 dp, 34 dp gives about 19.7 dp.
        Icon(icon, contentDescription, Modifier.size(size * 0.58f), tint = tint)
    }
}

/** The selected tab is drawn in the text colour with a short bar under it. */
@Composable
fun TextTab(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, fontSize: TextUnit = 13.sp) {
    val c = YuyuTheme.colors
    Column(
        modifier.clip(RoundedCornerShape(6.dp)).clickable(role = Role.Tab, onClick = onClick).padding(vertical = 9.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Selection changes both colour and weight of the label; an unselected tab uses the
        // tertiary text colour.
        Text(label, color = if (selected) c.text else c.textTertiary, fontSize = fontSize,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal, maxLines = 1)
        Spacer(Modifier.height(5.dp))
        // The bar is always laid out and only made transparent when unselected, so every tab has
        // the same height and the row does not shift when the selection moves.
        Box(Modifier.width(16.dp).height(2.dp).background(if (selected) c.text else Color.Transparent, RoundedCornerShape(1.dp)))
    }
}

/**
 * A pill chip: a 100 dp corner radius is more than half its height, so both ends are fully round.
 */
@Composable
fun ChipMono(text: String, isActive: Boolean, onClick: () -> Unit) {
    val c = YuyuTheme.colors
    // An active chip draws its border in the fill colour, so the border vanishes but the chip
    // keeps the same size as an inactive one.
    Box(
        Modifier.clip(RoundedCornerShape(100.dp))
            .background(if (isActive) c.invertedBg else c.surface)
            .border(1.dp, if (isActive) c.invertedBg else c.border, RoundedCornerShape(100.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) { Text(text, color = if (isActive) c.invertedText else c.textSecondary, fontSize = 11.sp) }
}

@Composable
fun HairLine() {
    // One full-width 1 dp line in the border colour.
    Box(Modifier.fillMaxWidth().height(1.dp).background(YuyuTheme.colors.border))
}

/** One line of text that scrolls sideways when it is wider than its room. */
@Composable
fun Marquee(text: String, modifier: Modifier = Modifier) {
    // Int.MAX_VALUE iterations keep the text scrolling for as long as it is shown, and maxLines =
    // 1 lets the line grow wider than its room so there is something to scroll.
    Text(text, modifier.basicMarquee(iterations = Int.MAX_VALUE), color = YuyuTheme.colors.textSecondary, fontSize = 11.sp, maxLines = 1)
}

/**
 * The one loading label the screens share, returned as a fixed string.
 */
fun loadingWord(): String = "加载中…"
