/*
 * Builds the settings screen: a header over a pull-to-refresh list of cards for profile, server
 * address, visibility choices, saved lists, account actions and logout. Every displayed value is
 * read from the view model, and every change goes back through its methods. Only whether the
 * server dialog is open is held locally. Opening that dialog seeds it with the current server
 * address, and saving hands the edited text back to the view model.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixvovex.app.BuildConfig
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.ChipMono
import com.ixvovex.app.ui.components.HairLine
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.components.PrimaryButton
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.components.TextAction
import com.ixvovex.app.ui.theme.YuyuTheme

@Composable
fun SettingsScreen(vm: YuyuViewModel, onBack: () -> Unit,
                   onOpenList: (String) -> Unit, onEditProfile: () -> Unit) {
    val c = YuyuTheme.colors
    // Local to this screen and reset whenever it leaves composition. It gates the dialog composed
    // after the main column.
    var showServer by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        ScreenHeader(title = "设置", onBack = onBack)
        // The weight gives the refreshable list all height left under the header. Pulling calls
        // vm.refresh while vm.refreshing drives the indicator.
        RefreshContainer(vm.refreshing, { vm.refresh() }, Modifier.weight(1f)) {
            LazyColumn(Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 30.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {

                item { SettingsProfileItem(c, vm, onEditProfile)(this) }

                item { Panel(Modifier.fillMaxWidth(), padding = PaddingValues(14.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.weight(1f)) {
                            Text("服务器地址", color = c.text, fontWeight = FontWeight.ExtraBold, fontSize = 14.sp)
                            Text(vm.serverUrl, color = c.textTertiary,
                                fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        // Only flips the local flag. The address itself changes only when the
                        // dialog's save path calls vm.updateServerUrl.
                        TextAction("修改", onClick = { showServer = true })
                    }
                } }

                item { Panel(Modifier.fillMaxWidth(), padding = PaddingValues(14.dp)) {
                    Column {
                        Text("隐私", color = c.textTertiary, fontWeight = FontWeight.Black,
                            fontSize = 10.5.sp, letterSpacing = 1.5.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
                        // The profile's likesPublic and collectionsPublic pick the chips; a tap sends
                        // only the flag of its row to vm.updatePrivacy, the other stays null.
                        PrivacyRow("我的喜欢", vm.profile?.likesPublic == true) { vm.updatePrivacy(it, null) }
                        PrivacyRow("我的收藏", vm.profile?.collectionsPublic == true) { vm.updatePrivacy(null, it) }
                    }
                } }

                item { Panel(Modifier.fillMaxWidth(), padding = PaddingValues(14.dp)) {
                    Column {
                        Text("数据", color = c.textTertiary, fontWeight = FontWeight.Black,
                            fontSize = 10.5.sp, letterSpacing = 1.5.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
                        // These cells only navigate. Which list opens is decided by MyListScreen
                        // from the key "likes", "collections" or "history".
                        TextAction("我的点赞", { onOpenList("likes") }); HairLine()
                        TextAction("我的收藏", { onOpenList("collections") }); HairLine()
                        TextAction("浏览历史", { onOpenList("history") })
                    }
                } }

                item { Panel(Modifier.fillMaxWidth(), padding = PaddingValues(14.dp)) {
                    Column {
                        Text("账号", color = c.textTertiary, fontWeight = FontWeight.Black,
                            fontSize = 10.5.sp, letterSpacing = 1.5.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
                        // Signing in again starts from the login screen.
                        TextAction("重新登录", { vm.logout() })
                    }
                } }

                // Calls vm.logout directly with no confirmation step; what follows is left to the
                // view model.
                item { PrimaryButton("登出", { vm.logout() }, Modifier.fillMaxWidth()) }

                // Shows the numeric version code from the generated build config, not the version
                // name.
                item { Text("yuyu · build ${BuildConfig.VERSION_CODE}",
                    color = c.textTertiary, fontFamily = FontFamily.Monospace,
                    fontSize = 11.sp, letterSpacing = 0.5.sp,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
                    textAlign = TextAlign.Center) }
            }
        }
    }

    // Composed outside the main column, so it overlays the whole screen. Saving updates the view
    // model first and then closes, so the card reads the new address on the next recomposition.
    if (showServer) ServerDialog(vm.serverUrl, onDismiss = { showServer = false },
        onSave = { vm.updateServerUrl(it); showServer = false })
}

/** Label with a 公开 / 私密 chip pair that reports the chosen visibility. */
@Composable
private fun PrivacyRow(title: String, value: Boolean, onChange: (Boolean) -> Unit) {
    // Exactly one chip is marked selected because the second receives the negation of value.
    // Tapping the chip that is already selected still calls onChange with the same value.
    val c = YuyuTheme.colors
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = c.text, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            ChipMono("公开", value) { onChange(true) }
            ChipMono("私密", !value) { onChange(false) }
        }
    }
}

/**
 * Edits a copy of the server address and reports it only on save; cancel or dismissal discards the
 * edit.
 */
@Composable
private fun ServerDialog(current: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    val c = YuyuTheme.colors
    // Keyed on nothing, so the text is taken from current only when the dialog enters composition.
    // Because the caller removes the dialog on close, each opening starts from the latest address.
    val url = remember { mutableStateOf(current) }
    // Turning off the platform width lets the panel span the screen minus its 28dp side padding,
    // instead of the default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Panel(Modifier.fillMaxWidth().padding(horizontal = 28.dp), shape = RoundedCornerShape(14.dp), color = c.surface) {
            with(ServerDialogPanel(c, url, onDismiss, onSave)) { Content() }
        }
    }
}
