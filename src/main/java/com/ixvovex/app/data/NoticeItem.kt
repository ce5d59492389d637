package com.ixvovex.app.data

/**
 * Holds a text entry with a pinned flag; copy(pinned = ...) yields a toggled instance.
 */
data class NoticeItem(
    val id: String,
    val text: String,
    val pinned: Boolean
)
