/*
 * Renders the body of a phone-number login dialog: a title, a phone field, a verification-code
 * field with a send-code button, an optional error line, a login button and a cancel link. The
 * caller owns the phone, code and countdown state, so the entered values and the countdown outlive
 * this class and are shared with PhoneLoginCodeButton. Typed input flows into that state, and the
 * login button passes both values to the view model.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvovex.app.YuyuViewModel
import com.ixvovex.app.ui.components.PrimaryButton
import com.ixvovex.app.ui.theme.AppColors

/**
 * Holds no state of its own; the text fields write straight into the caller's MutableState
 * objects.
 */
internal class PhoneLoginDialogBody(
    private val colors: AppColors,
    private val model: YuyuViewModel,
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val countdown: MutableIntState,
    private val onDone: () -> Unit,
    private val onDismiss: () -> Unit,
) {
    /**
     * Declared as a BoxScope extension, so it can only be invoked inside a Box.
     */
    @Composable
    operator fun BoxScope.invoke() {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("手机号登录", color = colors.text, fontSize = 17.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(5.dp))
            Text("未注册手机号会自动创建云端账号", color = colors.textTertiary, fontSize = 10.sp)

            Spacer(Modifier.height(16.dp))

            // Keeps digits only, capped at 11: "a1b2c3" becomes "123", and a 13-digit paste keeps
            // its first 11 digits.
            DialogField(phone.value, { phone.value = it.filter { c -> c.isDigit() }.take(11) }, "手机号", KeyboardType.Phone)

            Spacer(Modifier.height(8.dp))

            // The code is capped at 6 digits; the trailing button gets the same phone and
            // countdown state.
            DialogField(
                value = code.value,
                onValueChange = { code.value = it.filter { c -> c.isDigit() }.take(6) },
                placeholder = "验证码",
                keyboardType = KeyboardType.Number,
                trailing = { PhoneLoginCodeButton(colors, model, countdown, phone) },
            )

            // The spacer sits inside let, so no gap appears while model.error is null.
            model.error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = colors.textSecondary, fontSize = 10.sp) }

            Spacer(Modifier.height(16.dp))

            // Enabled only for exactly 11 phone digits, a 4 to 6 digit code and no request in
            // progress.
            PrimaryButton(
                if (model.busy) "登录中…" else "登录",
                {
                    // onDone runs as soon as loginPhone returns; nothing here reads the login
                    // result first.
                    model.loginPhone(phone.value, code.value)
                    onDone()
                },
                Modifier.fillMaxWidth(),
                phone.value.length == 11 && code.value.length >= 4 && !model.busy,
            )

            Spacer(Modifier.height(4.dp))

            // Clickable comes before padding, so the 9 dp vertical padding is part of the
            // full-width tap area.
            Text(
                "取消",
                Modifier.fillMaxWidth().clickable(onClick = onDismiss).padding(vertical = 9.dp),
                colors.textTertiary,
                11.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
