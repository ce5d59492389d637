package com.ixvovex.app.data

/**
 * Holds five immutable strings; data class equality compares every field, including link.
 */
data class BannerItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val link: String
)
