/*
 * Reads the chosen image through readJpeg, passing 1600, on the IO dispatcher, then uploads the
 * bytes and writes the string passed back into background.
 */
package com.ixvovex.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.ixvovex.app.YuyuViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadBackground(vm: YuyuViewModel, context: Context, uri: Uri, background: MutableState<String>) {
  val bytes = withContext(Dispatchers.IO) { readJpeg(context, uri, 1600) }
  // A null read skips the upload, so background stays unchanged.
  if (bytes != null) vm.uploadImage(bytes, "image/jpeg") { background.value = it }
}
