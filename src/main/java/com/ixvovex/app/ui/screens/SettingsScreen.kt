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
import androidx.compose.foundation.layout.Spacer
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
import com.ixvovex.app.ui.components.ClayButton
import com.ixvovex.app.ui.components.ClayCard
import com.ixvovex.app.ui.components.GhostButton
import com.ixvovex.app.ui.components.HLine
import com.ixvovex.app.ui.components.MonoAvatar
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.components.RefreshContainer
import com.ixvovex.app.ui.components.ScreenHeader
import com.ixvovex.app.ui.components.YuCell
import com.ixvovex.app.ui.components.YuTextField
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

                item { ClayCard {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        MonoAvatar(vm.displayName, size = 56.dp)
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text(vm.displayName, color = c.text, fontWeight = FontWeight.ExtraBold,
                                fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // A null user or a null email shows a dash, so the row keeps its
                            // height.
                            Text(vm.user?.email ?: "—", color = c.muted,
                                fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        GhostButton("编辑", onClick = onEditProfile)
                    }
                } }

                item { ClayCard {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.weight(1f)) {
                            Text("服务器地址", color = c.text, fontWeight = FontWeight.ExtraBold, fontSize = 14.sp)
                            Text(vm.serverUrl, color = c.muted,
                                fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        // Only flips the local flag. The address itself changes only when the
                        // dialog's save path calls vm.updateServerUrl.
                        GhostButton("修改", onClick = { showServer = true })
                    }
                } }

                item { ClayCard {
                    Column {
                        Text("隐私", color = c.muted, fontWeight = FontWeight.Black,
                            fontSize = 10.5.sp, letterSpacing = 1.5.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
                        // Only the exact string "public" selects the public chip, so any other
                        // stored value, unset included, shows as the non-public choice. For
                        // example, show("posts") returning "friends" gives value false, and
                        // tapping the public chip sends setPrivacy("posts", "public").
                        PrivacyRow("陪伴", vm.show("companions") == "public") {
                            // These two keys fall back to "friends" when switched off, unlike the
                            // data keys below, which fall back to "private".
                            vm.setPrivacy("companions", if (it) "public" else "friends") }
                        PrivacyRow("动态", vm.show("posts") == "public") {
                            vm.setPrivacy("posts", if (it) "public" else "friends") }
                    }
                } }

                item { ClayCard {
                    Column {
                        Text("数据", color = c.muted, fontWeight = FontWeight.Black,
                            fontSize = 10.5.sp, letterSpacing = 1.5.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
                        // The visibility keys here ("rawlist", "watchlist") differ from the list
                        // keys passed to onOpenList below ("raw", "watch"), so renaming one set
                        // does not rename the other.
                        PrivacyRow("收藏", vm.show("rawlist") == "public") {
                            vm.setPrivacy("rawlist", if (it) "public" else "private") }
                        PrivacyRow("片单", vm.show("watchlist") == "public") {
                            vm.setPrivacy("watchlist", if (it) "public" else "private") }
                        HLine()
                        // These cells only navigate. Which list opens is decided by the caller
                        // from the key "seen", "raw" or "watch".
                        YuCell("看过的", { onOpenList("seen") }); HLine()
                        YuCell("收藏", { onOpenList("raw") }); HLine()
                        YuCell("片单", { onOpenList("watch") })
                    }
                } }

                item { ClayCard {
                    Column {
                        Text("账号", color = c.muted, fontWeight = FontWeight.Black,
                            fontSize = 10.5.sp, letterSpacing = 1.5.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp))
                        YuCell("重新登录", { vm.requestReauth() })
                    }
                } }

                // Calls vm.logout directly with no confirmation step; what follows is left to the
                // view model.
                item { ClayButton("登出", { vm.logout() }, Modifier.fillMaxWidth(),
                    color = "cream", textColor = c.dimText) }

                // Shows the numeric version code from the generated build config, not the version
                // name.
                item { Text("yuyu · build ${BuildConfig.VERSION_CODE}",
                    color = c.dim, fontFamily = FontFamily.Monospace,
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
    var url by remember { mutableStateOf(current) }
    // Turning off the platform width lets the panel span the screen minus its 28dp side padding,
    // instead of the default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Panel(Modifier.fillMaxWidth().padding(horizontal = 28.dp), shape = RoundedCornerShape(14.dp), color = c.surface) {
            Column(Modifier.padding(18.dp)) {
                Text("服务器地址", color = c.text, fontWeight = FontWeight.ExtraBold, fontSize = 15.sp)
                Text("输入服务器地址", color = c.muted,
                    fontFamily = FontFamily.Monospace, fontSize = 10.5.sp, letterSpacing = 0.5.sp,
                    modifier = Modifier.padding(bottom = 12.dp))
                // The text is passed on exactly as typed; nothing here checks or trims it before
                // saving.
                YuTextField(url, { url = it }, "服务器", placeholder = "http://host:3000/api/")
                Spacer(Modifier.height(14.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ClayButton("取消", onDismiss, Modifier.weight(1f),
                        color = "cream", textColor = c.dimText)
                    // Sends the edited text to onSave; closing the dialog is left to the caller's
                    // callback.
                    ClayButton("保存", { onSave(url) }, Modifier.weight(1f), color = "accent")
                }
            }
        }
    }
}
