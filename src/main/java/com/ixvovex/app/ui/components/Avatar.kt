/*
 * Images from the server. loadImageBitmap fetches one URL with a plain HttpURLConnection and
 * decodes it with BitmapFactory (the app has no HTTP or image library); RemoteImage shows such an
 * image, cropped to its bounds, and shows nothing for a blank URL or a failed load. Avatar is a
 * round RemoteImage on a sunken disc, with an optional ring and the avatar frame drawn over it.
 */
package com.ixvovex.app.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ixvovex.app.ui.theme.YuyuTheme
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Downloads and decodes an image; null for a blank URL, an error status or undecodable bytes. */
suspend fun loadImageBitmap(url: String): Bitmap? = withContext(Dispatchers.IO) {
    if (url.isBlank()) return@withContext null
    runCatching {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 6000
        conn.readTimeout = 12000
        try {
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            conn.disconnect()
        }
    }.getOrNull()
}

/** Loads url again whenever it changes; until the image is there, only the bounds are taken. */
@Composable
fun RemoteImage(url: String, modifier: Modifier = Modifier, contentDescription: String? = null) {
    val bitmap by produceState<Bitmap?>(null, url) { value = loadImageBitmap(url) }
    val b = bitmap
    if (b == null) {
        Box(modifier)
    } else {
        Image(b.asImageBitmap(), contentDescription, modifier, contentScale = ContentScale.Crop)
    }
}

/**
 * The frame is drawn 22% larger than the avatar and centred on it, so its ring lies around the
 * picture; a blank frameUrl draws no frame.
 */
@Composable
fun Avatar(
    url: String?,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    showBorder: Boolean = false,
    frameUrl: String = "",
    borderColor: Color = YuyuTheme.colors.border,
) {
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Box(Modifier.fillMaxSize().clip(CircleShape).background(YuyuTheme.colors.sunken)) {
            RemoteImage(url ?: "", Modifier.fillMaxSize())
        }
        if (showBorder) Box(Modifier.fillMaxSize().border(2.dp, borderColor, CircleShape))
        if (frameUrl.isNotBlank()) RemoteImage(frameUrl, Modifier.requiredSize(size * 1.22f), "头像框")
    }
}
