/*
 * Compose building blocks for showing quotes in a list or detail view. JournalEntry renders one
 * Quote as a card: an author row, the text, an optional city and weather line, a timestamp with a
 * private marker, and a bar of actions. It keeps no state of its own. It reads everything from the
 * Quote and reports taps through its callbacks, so the caller must hold the liked and collected
 * state and pass in an updated Quote for the icons to change. EntryAction and ActionDivider make
 * up the action bar, and WeatherIcon picks the weather glyph. EmptyEntry shows a placeholder with
 * a retry button, and ColorlessDivider adds a blank gap.
 */
package com.ixvovex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.data.Quote
import com.ixvovex.app.ui.theme.YuyuTheme

/**
 * The whole card opens the quote through onOpen, and the author row sits inside it with its own
 * clickable. When onAuthorClick is null, that inner clickable is disabled and does not take the
 * tap, so tapping the author row falls through to onOpen.
 */
@Composable
fun JournalEntry(
    quote: Quote,
    detail: Boolean = false,
    onOpen: () -> Unit,
    onLike: () -> Unit,
    onCollect: () -> Unit,
    onSave: () -> Unit,
    onMore: () -> Unit,
    onAuthorClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The theme colours are read once into c, and every text, icon and background below uses them.
    YuyuTheme.colors.let { c ->
        Column(
            modifier
                .fillMaxWidth()
                .background(c.surface)
                .clickable(onClick = onOpen)
                .padding(horizontal = 16.dp, vertical = 15.dp)
        ) {
            Row(
                Modifier.clickable(enabled = onAuthorClick != null, onClick = { onAuthorClick?.invoke() }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(quote.author.avatarUrl, size = 48.dp, frameUrl = quote.author.avatarFrameUrl)
                Spacer(Modifier.width(11.dp))
                // Weight 1f gives the name column only the width left over beside the 48dp avatar
                // and 11dp spacer. A long nickname or handle is then cut to one line with an
                // ellipsis and cannot widen the row.
                Column(Modifier.weight(1f)) {
                    Text(quote.author.nickname, color = c.text, fontSize = 14.5.sp, fontWeight = FontWeight.Medium, lineHeight = 19.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Spacer(Modifier.height(1.dp))
                    Text(quote.author.handle, color = c.textTertiary, fontSize = 11.5.sp, lineHeight = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            Spacer(Modifier.height(13.dp))
            Text(
                quote.text,
                color = c.text,
                fontSize = 15.sp,
                lineHeight = 25.sp,
                letterSpacing = 0.2.sp,
                maxLines = if (detail) Int.MAX_VALUE else 6,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(10.dp))
            // The weather, city and temperature line is drawn only when city has non-blank text.
            // The temperature is put into the string as it is, so a value of 23 shows as "23°".
            if (quote.city.isNotBlank()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    WeatherIcon(quote.weather)
                    Spacer(Modifier.width(4.dp))
                    Text(quote.city, color = c.textTertiary, fontSize = 10.5.sp, lineHeight = 15.sp)
                    Spacer(Modifier.width(7.dp))
                    Text("${quote.temperature}°", color = c.textTertiary, fontSize = 10.5.sp, lineHeight = 15.sp)
                }
                Spacer(Modifier.height(6.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(YuyuIcons.clock, null, Modifier.size(13.dp), tint = c.textTertiary)
                Spacer(Modifier.width(5.dp))
                Text(quote.createdAt, color = c.textTertiary, fontSize = 10.5.sp, lineHeight = 15.sp)
                // The lock icon and the label meaning visible only to yourself appear only when
                // isPublic is false.
                if (!quote.isPublic) {
                    Spacer(Modifier.width(8.dp))
                    Icon(YuyuIcons.lock, null, Modifier.size(10.dp), tint = c.textTertiary)
                    Spacer(Modifier.width(3.dp))
                    Text("仅自己可见", color = c.textTertiary, fontSize = 9.5.sp)
                }
            }
            Spacer(Modifier.height(12.dp))
            HairLine()
            Spacer(Modifier.height(2.dp))
            // The three EntryAction cells share the width left after the three 1dp dividers and
            // the 44dp more-button. For example, with 360dp of content width each cell gets (360 −
            // 3 − 44) / 3 ≈ 104.3dp.
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                EntryAction(
                    Modifier.weight(1f),
                    if (quote.liked) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                    "喜欢",
                    quote.liked,
                    onLike,
                )
                ActionDivider()
                EntryAction(
                    Modifier.weight(1f),
                    if (quote.collected) YuyuIcons.bookmark else YuyuIcons.bookmarkOutline,
                    "收藏",
                    quote.collected,
                    onCollect,
                )
                ActionDivider()
                // Saving as an image has no on state, so active is always false and it keeps the
                // secondary tint.
                EntryAction(
                    Modifier.weight(1f),
                    Icons.Rounded.Share,
                    "存为图片",
                    false,
                    onSave,
                )
                ActionDivider()
                Box(
                    Modifier
                        .width(44.dp)
                        .height(36.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onMore),
                    contentAlignment = Alignment.Center,
                ) {
                    // The vertical three-dot icon is turned 90 degrees, so the dots lie in a
                    // horizontal row.
                    Icon(Icons.Rounded.MoreVert, "更多", Modifier.size(20.dp).rotate(90f), tint = c.textSecondary)
                }
            }
        }
    }
}

@Composable
fun WeatherIcon(code: String) {
    // Any code other than "sun" or "rain" falls back to the cloud icon, and that includes an empty
    // string.
    val icon = when (code) {
        "sun" -> YuyuIcons.sun
        "rain" -> YuyuIcons.rain
        else -> YuyuIcons.cloud
    }
    Icon(icon, null, Modifier.size(13.dp), tint = YuyuTheme.colors.textTertiary)
}

/**
 * modifier comes first and has a default, so JournalEntry passes it by position, followed by the
 * icon, label, active flag and callback.
 */
@Composable
private fun EntryAction(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    label: String,
    active: Boolean,
    onClick: () -> Unit
) {
    YuyuTheme.colors.let { c ->
        Row(
            modifier
                .clip(RoundedCornerShape(6.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 2.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // When active is true, the icon and label use the main text colour, and otherwise the
            // secondary colour. softWrap false and maxLines 1 keep the label on one line even in a
            // narrow weighted cell.
            Icon(icon, label, Modifier.size(18.dp), tint = if (active) c.text else c.textSecondary)
            Spacer(Modifier.width(6.dp))
            Text(label, color = if (active) c.text else c.textSecondary, fontSize = 11.5.sp, softWrap = false, maxLines = 1)
        }
    }
}

@Composable
private fun ActionDivider() {
    Box(Modifier.width(1.dp).height(16.dp).background(YuyuTheme.colors.border))
}

/**
 * Shown when there are no entries. The only action is the refresh button, which calls onRetry, and
 * the caller must start the reload.
 */
@Composable
fun EmptyEntry(onRetry: () -> Unit) {
    YuyuTheme.colors.let { c ->
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 60.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("还没有内容", color = c.text, fontSize = 15.sp)
            Spacer(Modifier.height(8.dp))
            Text("检查网络后重试", color = c.textTertiary, fontSize = 11.sp)
            Spacer(Modifier.height(16.dp))
            Box(
                Modifier.clip(RoundedCornerShape(8.dp)).background(c.invertedBg).clickable(onClick = onRetry).padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("刷新", color = c.invertedText, fontSize = 11.sp)
            }
        }
    }
}

/**
 * The gap is fully transparent, so it adds 8dp of vertical space and lets the parent's background
 * show through instead of drawing a visible line.
 */
@Composable
fun ColorlessDivider() {
    Box(Modifier.fillMaxWidth().height(8.dp).background(Color.Transparent))
}
