package com.ixvovex.app.data

/**
 * Holds draft text and flags; updatedAt stays a String, so nothing here parses or orders it.
 */
data class Draft(
    val id: String,
    val text: String,
    val isPublic: Boolean,
    val showWeather: Boolean,
    val updatedAt: String
)
