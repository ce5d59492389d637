/*
 * Groups the profiles and quotes a search matched; either list may be empty.
 */
package com.ixvovex.app.data

data class SearchResult(
    val users: List<Profile>,
    val quotes: List<Quote>,
)
