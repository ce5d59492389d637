/*
 * Builds the splash screen and the account login screen, plus private building blocks for login
 * rows, input fields and dialogs. LoginScreen keeps the account, password, mode and server-dialog
 * flags in local state. It reads busy, error and serverUrl from the view model and hands input
 * back through loginAccount, showError and updateServerUrl. DialogField is the shared input row.
 * LoginServerDialog and PhoneLoginDialog wrap their content in a full-width Panel inside a
 * platform Dialog.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixvovex.app.R
import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.components.PrimaryButton
import com.ixvovex.app.ui.theme.YuyuTheme
import kotlinx.coroutines.delay

// 启动页：居中显示标志和名称。
@Composable
fun SplashScreen() {
    val c = YuyuTheme.colors
    Box(Modifier.fillMaxSize().background(c.bg)) {
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            // The clip and the border use the same 18dp rounded shape, so the border follows the
            // cropped logo's corners.
            Box(
                Modifier.size(78.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .border(1.dp, c.border, RoundedCornerShape(18.dp)),
            ) {
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            Spacer(Modifier.height(20.dp))
            Text("欲语", color = c.text, fontSize = 34.sp, fontWeight = FontWeight.Medium, letterSpacing = 8.sp)
            Spacer(Modifier.height(8.dp))
            Text("云端日记", color = c.textTertiary, fontSize = 10.sp, letterSpacing = 2.sp)
        }
    }
}

/**
 * Uses one form for both login and registration. The register flag changes only the texts and the
 * flag passed to vm.loginAccount. The remembered state survives recomposition but is not saved
 * across activity recreation.
 */
@Composable
fun LoginScreen(vm: YuyuViewModel) {
    val c = YuyuTheme.colors
    var showServer by remember { mutableStateOf(false) }
    var account by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var register by remember { mutableStateOf(false) }
    var showPhone by remember { mutableStateOf(false) }

    Column(
        Modifier.fillMaxSize().background(c.bg)
            .statusBarsPadding().navigationBarsPadding().padding(horizontal = 26.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Free height is split between this spacer and the one below in the ratio 0.42 to 1. About
        // 30% of it goes above the header and about 70% below the tagline, which pushes the form
        // toward the bottom.
        Spacer(Modifier.weight(0.42f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(58.dp).clip(RoundedCornerShape(16.dp)).border(1.dp, c.border, RoundedCornerShape(16.dp))) {
                Image(painterResource(R.drawable.logo), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            Spacer(Modifier.width(14.dp))
            Column {
                Text("欲语", color = c.text, fontSize = 30.sp, fontWeight = FontWeight.Medium, letterSpacing = 2.sp)
                Text("云端日记", color = c.textTertiary, fontSize = 9.sp, letterSpacing = 1.sp)
            }
        }
        Spacer(Modifier.height(24.dp))
        Text("把未说出口的话，\n写给懂的人。", color = c.text, fontSize = 18.sp, lineHeight = 30.sp)
        Spacer(Modifier.weight(1f))

        Text(
            if (register) "注册账号" else "账号登录",
            color = c.text, fontSize = 15.sp, fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(3.dp))
        Text(if (register) "账号注册后不可修改" else "使用账号和密码登录",
            color = c.textTertiary, fontSize = 9.5.sp)
        Spacer(Modifier.height(12.dp))

        DialogField(
            value = account,
            onValueChange = { account = it.filter { ch -> ch.isLetterOrDigit() || ch == '_' }.take(20) },
            placeholder = "账号",
            keyboardType = KeyboardType.Text,
        )
        Spacer(Modifier.height(8.dp))
        DialogField(
            value = password,
            onValueChange = { password = it.take(32) },
            placeholder = "密码（至少 6 位）",
            keyboardType = KeyboardType.Password,
        )
        // The spacer and the message are composed only while vm.error is non-null, so the layout
        // does not reserve room for an error.
        vm.error?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = c.textSecondary, fontSize = 10.sp)
        }
        Spacer(Modifier.height(14.dp))
        PrimaryButton(
            if (vm.busy) "请稍候…" else if (register) "注册并登录" else "登录",
            onClick = { vm.loginAccount(account, password, register) },
            Modifier.fillMaxWidth(),
            account.length >= 3 && password.length >= 6 && !vm.busy,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            if (register) "已有账号？去登录" else "没有账号？注册",
            color = c.textSecondary, fontSize = 10.5.sp, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                .clickable { register = !register; vm.showError("") }.padding(vertical = 8.dp),
        )

        Spacer(Modifier.height(4.dp))
        LoginOption(null, "手机号登录", "未注册手机号会自动创建云端账号", !vm.busy, { showPhone = true }, Icons.Rounded.Phone)
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                .clickable { showServer = true }.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            // A long server address is cut to a single line.
            Text("服务：${vm.serverUrl}", color = c.textTertiary, fontSize = 9.5.sp,
                maxLines = 1)
        }
        Spacer(Modifier.height(12.dp))
    }

    // The dialog is composed after the Column, so it overlays the form. Saving writes the address
    // to the view model and closes the dialog. Dismissing closes it without saving.
    if (showServer) {
        LoginServerDialog(vm.serverUrl, onDismiss = { showServer = false },
            onSave = { vm.updateServerUrl(it); showServer = false })
    }
    if (showPhone) PhoneLoginDialog(vm, onDismiss = { showPhone = false }, onDone = { showPhone = false })
}

/**
 * Draws a bordered 56dp row with a round badge, a title and subtitle, and a trailing marker. The
 * badge shows the glyph text if there is one, otherwise the icon, and otherwise stays empty. When
 * enabled is false, the click is ignored and a small spinner replaces the arrow.
 */
@Composable
private fun LoginOption(
    glyph: String?,
    title: String,
    subtitle: String,
    enabled: Boolean,
    onClick: () -> Unit,
    icon: ImageVector? = null,
) {
    val c = YuyuTheme.colors
    Row(
        Modifier.fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, c.border, RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(30.dp)
                .clip(CircleShape)
                .background(c.surfaceAlt)
                .border(1.dp, c.border, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (glyph != null) {
                Text(glyph, color = c.text, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            } else if (icon != null) {
                Icon(icon, null, Modifier.size(14.dp), tint = c.text)
            }
        }
        Spacer(Modifier.width(11.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = c.text, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(1.dp))
            Text(subtitle, color = c.textTertiary, fontSize = 9.5.sp)
        }
        if (!enabled) {
            CircularProgressIndicator(Modifier.size(14.dp), color = c.textTertiary, strokeWidth = 1.4.dp)
        } else {
            Icon(Icons.Rounded.KeyboardArrowRight, null, Modifier.size(16.dp), tint = c.textTertiary)
        }
    }
}

/**
 * Holds the phone, code and countdown state and passes their current values to the dialog content.
 * The LaunchedEffect is keyed on countdown, so each decrement restarts it. A value of 3 therefore
 * steps to 2, 1 and 0 about one second apart, and then the effect stops because the value is no
 * longer positive. If the dialog leaves composition, the pending delay is cancelled.
 */
@Composable
private fun PhoneLoginDialog(vm: YuyuViewModel, onDismiss: () -> Unit, onDone: () -> Unit) {
    val c = YuyuTheme.colors
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val countdownState = remember { mutableIntStateOf(0) }
    var countdown by countdownState

    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000)
            countdown -= 1
        }
    }

    // Turning off the platform default width lets the panel span the screen, less 24dp on each
    // side.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Panel(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            RoundedCornerShape(14.dp),
            color = c.surface,
        ) { PhoneLoginDialogBody(c, vm, phone, code, countdownState, onDone, onDismiss).run { invoke() } }
    }
}

/**
 * Draws a single-line input row. The placeholder and the text field are stacked in the same Box,
 * and the placeholder is drawn only while the value is empty. The optional trailing content sits
 * after the weighted box, so it keeps its own width and the field takes the rest.
 * A Password keyboard type also masks the text.
 */
@Composable
internal fun DialogField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
    trailing: (@Composable () -> Unit)? = null,
) {
    val c = YuyuTheme.colors
    Row(
        Modifier.fillMaxWidth().height(48.dp).clip(RoundedCornerShape(8.dp))
            .background(c.surfaceAlt).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.weight(1f)) {
            // The placeholder is composed before the field, so it is drawn underneath it.
            if (value.isEmpty()) Text(placeholder, color = c.textTertiary, fontSize = 12.5.sp)
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = c.text, fontSize = 13.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
                singleLine = true,
                cursorBrush = SolidColor(c.text),
            )
        }
        trailing?.invoke()
    }
}

/**
 * server is seeded from current only on first composition. Because remember has no key, a later
 * change to current does not reset it while the dialog stays open. LoginScreen drops the dialog
 * when it closes, so each reopening seeds it again from vm.serverUrl.
 */
@Composable
private fun LoginServerDialog(current: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    val c = YuyuTheme.colors
    val server = remember { mutableStateOf(current) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Panel(
            Modifier.fillMaxWidth().padding(horizontal = 28.dp),
            RoundedCornerShape(14.dp),
            color = c.surface,
        ) { LoginServerDialogPanel(c, onSave, server) }
    }
}
