/*
 * Holds one profile with the viewer's relation to it, two visibility flags and three lists of
 * quotes.
 */
package com.ixvovex.app.data

data class UserPage(
    val user: Profile,
    val isSelf: Boolean,
    val isFollowing: Boolean,
    val likesVisible: Boolean,
    val collectionsVisible: Boolean,
    val quotes: List<Quote>,
    val likes: List<Quote>,
    val collections: List<Quote>,
)
