/*
 * Stacks three profile fields with 14 dp gaps: an editable nickname, the fixed account handle and
 * an editable signature. Edits are written back into MutableState holders that the caller owns, so
 * the enclosing screen sees them without extra callbacks.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.data.Profile

@Composable
internal fun BoxScope.ProfileFieldsContent(
    nicknameState: MutableState<String>,
    profile: Profile,
    signatureState: MutableState<String>,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Nickname is capped at 20 characters, signature at 60.
        var nickname by nicknameState
        // take(20) cuts a pasted 25-character string down to its first 20 characters instead of
        // rejecting it.
        ProfileField("昵称", nickname, { nickname = it.take(20) })
        Spacer(Modifier.height(14.dp))
        // The empty callback drops every edit, so this field always shows profile.handle
        // unchanged.
        ProfileField("账号（不可修改）", profile.handle, {}, true)
        Spacer(Modifier.height(14.dp))
        var signature by signatureState
        ProfileField("个性签名", signature, { signature = it.take(60) })
    }
}
