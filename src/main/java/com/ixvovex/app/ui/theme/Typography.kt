/*
 * Builds the Material 3 typography that YuyuTheme passes to MaterialTheme. Display and headline
 * styles use the Serif family with wider letter spacing. Title, body and label styles keep the
 * default family. Any role not listed keeps Material's default.
 */
package com.ixvovex.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Line height runs about 1.2 to 1.6 times the font size, for example 46sp on 56sp for displayLarge
 * and 13sp on 21sp for bodyMedium. Letter spacing shrinks as the display size drops, from 6sp to
 * 2sp to 0.6sp for headlineMedium. The label styles set no lineHeight, so it stays unspecified,
 * and labelSmall has the widest tracking of the small styles at 0.8sp on 10sp.
 */
val YuyuTypography = Typography(
    displayLarge = TextStyle(
        fontFamily = Serif,
        fontWeight = FontWeight.Light,
        fontSize = 46.sp,
        lineHeight = 56.sp,
        letterSpacing = 6.sp
    ),
    displayMedium = TextStyle(
        fontFamily = Serif,
        fontWeight = FontWeight.Normal,
        fontSize = 34.sp,
        lineHeight = 44.sp,
        letterSpacing = 2.sp
    ),
    headlineMedium = TextStyle(
        fontFamily = Serif,
        fontWeight = FontWeight.Normal,
        fontSize = 25.sp,
        lineHeight = 34.sp,
        letterSpacing = 0.6.sp
    ),
    titleLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        lineHeight = 28.sp,
        letterSpacing = 0.4.sp
    ),
    titleMedium = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    bodyLarge = TextStyle(
        fontSize = 15.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.2.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 13.sp,
        lineHeight = 21.sp,
        letterSpacing = 0.2.sp
    ),
    bodySmall = TextStyle(
        fontSize = 11.5.sp,
        lineHeight = 17.sp,
        letterSpacing = 0.2.sp
    ),
    labelLarge = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 0.5.sp
    ),
    labelMedium = TextStyle(
        fontSize = 12.sp,
        letterSpacing = 0.3.sp
    ),
    labelSmall = TextStyle(
        fontSize = 10.sp,
        letterSpacing = 0.8.sp
    )
)
