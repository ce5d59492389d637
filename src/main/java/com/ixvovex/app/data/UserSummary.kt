/*
 * Holds a compact user record; only the avatar frame URL has a default.
 */
package com.ixvovex.app.data

data class UserSummary(
    val id: String,
    val nickname: String,
    val handle: String,
    val avatarUrl: String,
    val avatarFrameUrl: String = "",
)
