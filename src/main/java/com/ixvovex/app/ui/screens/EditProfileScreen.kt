/*
 * Lets the user edit their own profile, keeping local, rotation-saved copies of nickname,
 * signature, avatar path and background path that start from vm.profile. The two image pickers
 * read the chosen picture on the IO dispatcher and shrink it to JPEG bytes with readJpeg. They
 * upload it through vm.uploadImage and put the returned URL into the matching field. Nothing
 * reaches the server until a save action passes the four values and the handle to
 * vm.updateProfile, whose callback leaves the screen.
 */
package com.ixvovex.app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.RemoteImage
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.theme.YuyuTheme
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch

@Composable
fun EditProfileScreen(vm: YuyuViewModel, onBack: () -> Unit) {
    val c = YuyuTheme.colors
    // With no loaded profile the screen returns before composing anything, so the remember calls
    // below only run once a profile exists.
    val profile = vm.profile ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // rememberSaveable takes the profile values only on first composition, so later profile
    // changes in vm never overwrite edits in progress, and edits survive configuration changes.
    val nickname = rememberSaveable { mutableStateOf(profile.nickname) }
    val signature = rememberSaveable { mutableStateOf(profile.signature) }
    // Avatar and background are held as server-relative paths (see relative), so these are the
    // forms sent back on save unless an upload replaces them.
    val avatar = rememberSaveable { mutableStateOf(relative(vm, profile.avatarUrl)) }
    val background = rememberSaveable { mutableStateOf(relative(vm, profile.backgroundUrl)) }

    // GetContent hands back null when the user cancels, so nothing runs. If reading fails the
    // upload is skipped and the current avatar stays; a successful upload puts the returned URL
    // into the field (uploadAvatar and uploadBackground).
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch { uploadAvatar(vm, context, uri, avatar) }
    }
    // Same flow as the avatar picker, with the larger cap of uploadBackground.
    val backgroundPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch { uploadBackground(vm, context, uri, background) }
    }

    Column(Modifier.fillMaxSize()) {
        ScreenHeader("编辑资料", onBack) {
            EditProfileSaveAction(vm, nickname, profile, signature, avatar, background, onBack, c)()
        }

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 30.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { with(AvatarItem(c, vm, avatarPicker, avatar)) { invoke() } }
            item {
                Card(modifier = Modifier.fillMaxWidth().height(150.dp)) {
                    Box(modifier = Modifier.fillMaxSize().background(c.surfaceAlt)) {
                        RemoteImage(vm.mediaUrl(background.value), Modifier.fillMaxSize())
                        // A mostly opaque black layer is drawn above the image and below the text,
                        // so the white labels stay readable on any background.
                        Box(modifier = Modifier.fillMaxWidth().fillMaxHeight().background(Color(0xB3000000)))
                        Column(modifier = Modifier.fillMaxSize().padding(14.dp), verticalArrangement = Arrangement.Bottom) {
                            Text("主页背景", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.height(3.dp))
                            Text("展示在用户主页和资料卡片顶部", color = Color(0xDEFFFFFF), fontSize = 10.sp)
                            Row(modifier = Modifier.padding(top = 10.dp)) {
                                OutlinedButton(onClick = { backgroundPicker.launch("image/*") }) { Text("更换背景") }
                                Spacer(Modifier.padding(start = 8.dp))
                                // Clearing sets the background to an empty string. Only the local
                                // copy changes until the user saves.
                                OutlinedButton(onClick = { background.value = "" }) { Text("清除") }
                            }
                        }
                    }
                }
            }
            item { ProfileFieldsItem(c, nickname, profile, signature) }
            item { SaveProfileButtonItem(vm, nickname, profile, signature, avatar, background, onBack) }
        }
    }
}

/**
 * Draws a labelled single-line input whose text is owned by the caller: it shows only the value
 * passed in and changes only when the caller updates that value from onValueChange.
 */
@Composable
internal fun ProfileField(label: String, value: String, onValueChange: (String) -> Unit, readOnly: Boolean = false) {
    val c = YuyuTheme.colors
    Column {
        Text(label, color = c.textTertiary, fontSize = 10.sp)
        Spacer(Modifier.height(6.dp))
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(c.surfaceAlt).padding(horizontal = 12.dp, vertical = 11.dp),
        ) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                readOnly = readOnly,
                singleLine = true,
                textStyle = TextStyle(color = c.text, fontSize = 13.sp),
                cursorBrush = SolidColor(c.text),
            )
        }
    }
}

// Strips the server base from an absolute URL so only the relative path is kept.
private fun relative(vm: YuyuViewModel, url: String): String {
    // Trailing slashes are trimmed so the remainder keeps its leading slash. With serverUrl "S/"
    // and url "S/img/a.jpg", base is "S" and the result is "/img/a.jpg".
    val base = vm.serverUrl.trimEnd('/')
    // URLs that do not begin with the base, including ones already relative, come back unchanged.
    return if (url.startsWith(base)) url.removePrefix(base) else url
}

// Decodes the image, scales it down so its longest side fits maxDim, and re-encodes it as JPEG.
internal fun readJpeg(context: Context, uri: Uri, maxDim: Int): ByteArray? {
    // runCatching turns any exception from opening, decoding or compressing into null. The inner
    // return null statements leave readJpeg directly when the resolver gives no stream or the
    // stream cannot be decoded.
    return runCatching {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val bitmap = input.use { BitmapFactory.decodeStream(it) } ?: return null
        // The scale follows the longest side. A 4000×3000 image with maxDim 1280 gets scale 0.32
        // and becomes 1280×960, while an image already at or under maxDim keeps its size.
        val largest = maxOf(bitmap.width, bitmap.height)
        val scaled = if (largest > maxDim) {
            val scale = maxDim.toFloat() / largest
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else bitmap
        val out = ByteArrayOutputStream()
        // Always re-encodes as JPEG at quality 86, so PNG transparency is lost whatever the source
        // format.
        scaled.compress(Bitmap.CompressFormat.JPEG, 86, out)
        // createScaledBitmap may return the source itself, so the identity check stops the same
        // bitmap from being recycled twice.
        if (scaled !== bitmap) scaled.recycle()
        bitmap.recycle()
        // The bytes live in the output stream, so they stay valid after both bitmaps have been
        // recycled.
        out.toByteArray()
    }.getOrNull()
}
