/*
 * Immutable user profile record with display text, image URLs, counters and privacy flags;
 * visibility defaults to public and the frame URL to empty.
 */
package com.ixvovex.app.data

data class Profile(
    val id: String,
    val nickname: String,
    val handle: String,
    val signature: String,
    val avatarUrl: String,
    val backgroundUrl: String,
    val level: Int,
    val following: Int,
    val followers: Int,
    val likesReceived: Int,
    val provider: String,
    val likesPublic: Boolean = true,
    val collectionsPublic: Boolean = true,
    val avatarFrameUrl: String = "",
)
