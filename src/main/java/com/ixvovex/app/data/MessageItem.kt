package com.ixvovex.app.data

/**
 * Holds a message entry; type is a free String rather than an enum, so any value is accepted.
 */
data class MessageItem(
    val id: String,
    val type: String,
    val actorName: String,
    val actorHandle: String,
    val actorAvatar: String,
    val quoteId: String,
    val quoteText: String
)
