package com.ixvovex.app.data

/**
 * Describes a frame; owned and equipped are separate flags, and nothing here makes equipped imply
 * owned.
 */
data class AvatarFrame(
    val id: String,
    val name: String,
    val description: String,
    val obtain: String,
    val imageUrl: String,
    val owned: Boolean,
    val equipped: Boolean
)
