/*
 * Defines the dark and light palettes, the display names for the card and text tones, and
 * extension lookups that turn a tone index into a colour from whichever palette they are called
 * on. Indices 0, 1 and 2 follow the order of the names in CardTones and TextTones.
 */
package com.ixvovex.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily

val DarkColors = AppColors(
    isDark = true,
    bg = Color(0xFF0E0E0E),
    surface = Color(0xFF161616),
    surfaceAlt = Color(0xFF1E1E1E),
    sunken = Color(0xFF0A0A0A),
    border = Color(0xFF2B2B2B),
    text = Color(0xFFF2F2F2),
    textSecondary = Color(0xFFA6A6A6),
    textTertiary = Color(0xFF6F6F6F),
    invertedBg = Color(0xFFF2F2F2),   // 主按钮反转（浅底暗字）
    invertedText = Color(0xFF111111),
)

/**
 * In the light palette surfaceAlt equals surface, so card tones 0 and 1 look the same here.
 */
val LightColors = AppColors(
    isDark = false,
    bg = Color(0xFFF0EEEF),
    surface = Color(0xFFFFFFFF),
    surfaceAlt = Color(0xFFFFFFFF),
    sunken = Color(0xFFE7E4E6),
    border = Color(0xFFE2DEE0),
    text = Color(0xFF111111),
    textSecondary = Color(0xFF5C5C5C),
    textTertiary = Color(0xFF8A8A8A),
    invertedBg = Color(0xFF111111),   // 主按钮反转（深底浅字）
    invertedText = Color(0xFFFFFFFF),
)

/** 标题样式使用的衬线字体族。 */
val Serif: GenericFontFamily = FontFamily.Serif

/** 卡片背景档位名称。 */
val CardTones = listOf("标准", "浅色", "深色")

/** 文字档位名称：主文字 / 次级 / 弱化。 */
val TextTones = listOf("主文字", "次级", "弱化")

/** 按档位选卡片背景色：0=surface、1=surfaceAlt、2=sunken。 */
fun AppColors.cardSurface(tone: Int): Color = when (tone % 3) {
    // The index wraps modulo 3, so tone 4 gives 1 (surfaceAlt). Kotlin's % keeps the sign, so -1 %
    // 3 is -1, which falls to else and gives surface.
    1 -> surfaceAlt
    2 -> sunken
    else -> surface
}

/** 按档位选文字颜色：0=text、1=textSecondary、2=textTertiary。 */
fun AppColors.textTone(tone: Int): Color = when (tone % 3) {
    // Same wrapping as cardSurface: tone 5 gives 2 (textTertiary), and a negative tone falls to
    // text.
    1 -> textSecondary
    2 -> textTertiary
    else -> text
}
