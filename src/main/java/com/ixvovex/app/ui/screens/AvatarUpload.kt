/*
 * Reads the chosen image on the IO dispatcher, uploads its bytes as JPEG and puts the string the
 * upload passes back into avatar.
 */
package com.ixvovex.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.ixvovex.app.YuyuViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadAvatar(vm: YuyuViewModel, context: Context, uri: Uri, avatar: MutableState<String>) {
  val bytes = withContext(Dispatchers.IO) { avatarBytes(context, uri) }
  // On null bytes nothing is uploaded and avatar keeps its old value.
  if (bytes != null) vm.uploadImage(bytes, "image/jpeg") { avatar.value = it }
}
