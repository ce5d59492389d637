/*
 * Defines a fixed set of 24 by 24 vector icons from SVG-style path strings, all built once when
 * the object is first accessed. Solid shapes go through materialIcon, which fills them, and line
 * art goes through strokeIcon, so open subpaths such as clock hands or sun rays show only in
 * stroked icons.
 */
package com.ixvovex.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

object YuyuIcons {
    val comment = materialIcon(
        "YuyuComment",
        "M12,3 C6.5,3 2,6.6 2,11 C2,13.9 3.9,16.4 6.7,17.8 L5.6,21.6 L9.9,19.3 C10.6,19.4 11.3,19.5 12,19.5 C17.5,19.5 22,15.8 22,11.2 C22,6.6 17.5,3 12,3 Z"
    )

    /**
     * bookmark and bookmarkOutline share the same path, and only the filled or stroked builder
     * differs, so reshaping one means editing both strings.
     */
    val bookmark = materialIcon(
        "YuyuBookmark",
        "M6.5,3 L17.5,3 C18.3,3 19,3.7 19,4.5 L19,21 L12,16.3 L5,21 L5,4.5 C5,3.7 5.7,3 6.5,3 Z"
    )

    val bookmarkOutline = strokeIcon(
        "YuyuBookmarkOutline",
        "M6.5,3 L17.5,3 C18.3,3 19,3.7 19,4.5 L19,21 L12,16.3 L5,21 L5,4.5 C5,3.7 5.7,3 6.5,3 Z"
    )

    /**
     * The four curves trace a circle of radius 9 around 12,12, and the second subpath is left open
     * so it draws as two hands.
     */
    val clock = strokeIcon(
        "YuyuClock",
        "M12,3 C7.03,3 3,7.03 3,12 C3,16.97 7.03,21 12,21 C16.97,21 21,16.97 21,12 C21,7.03 16.97,3 12,3 Z M12,7 L12,12 L15.5,14"
    )

    val chevronLeft = strokeIcon("YuyuChevronLeft", "M15,4 L7,12 L15,20")

    val sun = strokeIcon(
        "YuyuSun",
        "M12,8 C9.8,8 8,9.8 8,12 C8,14.2 9.8,16 12,16 C14.2,16 16,14.2 16,12 C16,9.8 14.2,8 12,8 Z M12,2 L12,4 M12,20 L12,22 M2,12 L4,12 M20,12 L22,12 M5,5 L6.5,6.5 M17.5,17.5 L19,19 M19,5 L17.5,6.5 M6.5,17.5 L5,19"
    )

    val cloud = strokeIcon(
        "YuyuCloud",
        "M7,18 C4.2,18 2,15.8 2,13.2 C2,10.6 4.2,8.5 6.8,8.5 C7.7,6 10,4.5 12.6,4.5 C15.6,4.5 18.2,6.9 18.3,9.9 C20.3,10.2 21.8,11.9 21.8,14 C21.8,16.2 20,18 17.8,18 Z"
    )

    /**
     * The cloud is the cloud icon's outline moved up 3 units, with its bottom at 15 instead of 18,
     * which leaves room for three slanted drops from y 18 to 21.
     */
    val rain = strokeIcon(
        "YuyuRain",
        "M7,15 C4.2,15 2,12.8 2,10.2 C2,7.6 4.2,5.5 6.8,5.5 C7.7,3 10,1.5 12.6,1.5 C15.6,1.5 18.2,3.9 18.3,6.9 C20.3,7.2 21.8,8.9 21.8,11 C21.8,13.2 20,15 17.8,15 Z M7,18 L6,21 M12,18 L11,21 M17,18 L16,21"
    )

    val grid = materialIcon(
        "YuyuGrid",
        "M3,3 L10,3 L10,10 L3,10 Z M14,3 L21,3 L21,10 L14,10 Z M3,14 L10,14 L10,21 L3,21 Z M14,14 L21,14 L21,21 L14,21 Z"
    )

    val download = strokeIcon(
        "YuyuDownload",
        "M12,3 L12,15 M7,10 L12,15 L17,10 M4,19 L20,19"
    )

    val shirt = strokeIcon(
        "YuyuShirt",
        "M8,4 L4,7 L6,11 L9,9 L9,20 L15,20 L15,9 L18,11 L20,7 L16,4 C15,6 13.5,7 12,7 C10.5,7 9,6 8,4 Z"
    )

    val sparkle = materialIcon(
        "YuyuSparkle",
        "M12,2 L13.9,9.1 L21,11 L13.9,12.9 L12,20 L10.1,12.9 L3,11 L10.1,9.1 Z"
    )

    /**
     * The wave line is closed down to y 20 so the fill covers the area beneath it.
     */
    val wave = materialIcon(
        "YuyuWave",
        "M3,14 C5,10 7,10 9,13 C11,16 13,16 15,12 C17,8 19,8 21,10 L21,20 L3,20 Z"
    )

    /**
     * The second mark repeats the first, shifted 11 units right.
     */
    val quote = materialIcon(
        "YuyuQuote",
        "M9,6 C5.7,6 3,8.7 3,12 C3,15.3 5.7,18 9,18 C9,18 9.4,14.2 7.2,12.2 C8.2,11.1 9.6,10.4 11.2,10.2 L11.2,6.3 C10.5,6.1 9.8,6 9,6 Z M20,6 C16.7,6 14,8.7 14,12 C14,15.3 16.7,18 20,18 C20,18 20.4,14.2 18.2,12.2 C19.2,11.1 20.6,10.4 22.2,10.2 L22.2,6.3 C21.5,6.1 20.8,6 20,6 Z"
    )

    val compass = strokeIcon(
        "YuyuCompass",
        "M12,3 C7.03,3 3,7.03 3,12 C3,16.97 7.03,21 12,21 C16.97,21 21,16.97 21,12 C21,7.03 16.97,3 12,3 Z M15.5,8.5 L13.5,13.5 L8.5,15.5 L10.5,10.5 Z"
    )

    val message = strokeIcon(
        "YuyuMessage",
        "M4,4 L20,4 C21.1,4 22,4.9 22,6 L22,16 C22,17.1 21.1,18 20,18 L10,18 L5,21 L5,18 C3.9,18 3,17.1 3,16 L3,6 C3,4.9 3.9,4 5,4 Z"
    )

    val lock = materialIcon(
        "YuyuLock",
        "M6,10 L6,7 C6,3.7 8.7,1 12,1 C15.3,1 18,3.7 18,7 L18,10 L20,10 L20,22 L4,22 L4,10 Z M8,10 L16,10 L16,7 C16,4.8 14.2,3 12,3 C9.8,3 8,4.8 8,7 Z"
    )
}

/**
 * Turns a path string into a 24 by 24 dp ImageVector with a matching viewport, so at default size
 * one path unit maps to one dp. The two builders differ only in whether they fill the path or
 * stroke it.
 */
internal fun materialIcon(name: String, pathData: String): ImageVector = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = 24f,
    viewportHeight = 24f
).addPath(
    pathData = PathParser().parsePathString(pathData).toNodes(),
    fill = SolidColor(Color.Black)
).build()

/**
 * The stroke width is 1.7 viewport units, so it scales with the icon's drawn size.
 */
internal fun strokeIcon(name: String, pathData: String): ImageVector = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = 24f,
    viewportHeight = 24f
).addPath(
    pathData = PathParser().parsePathString(pathData).toNodes(),
    stroke = SolidColor(Color.Black),
    strokeLineWidth = 1.7f
).build()
