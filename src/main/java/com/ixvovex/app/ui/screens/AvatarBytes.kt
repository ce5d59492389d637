/*
 * Returns the picked image as JPEG bytes through readJpeg with 800, or null.
 */
package com.ixvovex.app.ui.screens

import android.content.Context
import android.net.Uri

internal suspend fun avatarBytes(context: Context, uri: Uri): ByteArray? =
    readJpeg(context, uri, 800)
