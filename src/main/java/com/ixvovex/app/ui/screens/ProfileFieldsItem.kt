/*
 * Shows the profile fields inside the same full-width surface panel as the other list rows, with
 * 10 dp corners and 16 dp padding. It forwards the nickname and signature holders so
 * ProfileFieldsContent edits them in place, while profile supplies the handle.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvovex.app.data.Profile
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.theme.AppColors

@Composable
internal fun LazyItemScope.ProfileFieldsItem(
    c: AppColors,
    nickname: MutableState<String>,
    profile: Profile,
    signature: MutableState<String>,
) {
    Panel(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = c.surface,
        padding = PaddingValues(16.dp),
    ) {
        ProfileFieldsContent(nickname, profile, signature)
    }
}
