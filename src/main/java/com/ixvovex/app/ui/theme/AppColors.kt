package com.ixvovex.app.ui.theme

import androidx.compose.ui.graphics.Color

/** 应用的语义色板。 */
data class AppColors(
    val isDark: Boolean,
    val bg: Color,
    val surface: Color,
    val surfaceAlt: Color,
    val sunken: Color,
    val border: Color,
    val text: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val invertedBg: Color,
    val invertedText: Color,
)
