/*
 * Searches for the query through the model's api and returns its SearchResult.
 */
package com.ixvovex.app

import com.ixvovex.app.data.SearchResult

suspend fun requestSearch(model: YuyuViewModel, token: String, query: String): SearchResult =
    model.api.search(token, query)
