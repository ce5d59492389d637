/*
 * Immutable quote record with author summary, engagement counts and like/collect flags; weather
 * details default to cloud, blank city and zero.
 */
package com.ixvovex.app.data

data class Quote(
    val id: String,
    val text: String,
    val author: UserSummary,
    val createdAt: String,
    val likes: Int,
    val comments: Int,
    val shares: Int,
    val liked: Boolean,
    val collected: Boolean,
    val weather: String = "cloud",
    val city: String = "",
    val temperature: Int = 0,
    val isPublic: Boolean = true,
)
