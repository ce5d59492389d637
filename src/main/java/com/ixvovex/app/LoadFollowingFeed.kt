/*
 * Fetches the following feed for token through the model's api as a list of Quote.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

fun loadFollowingFeed(model: YuyuViewModel, token: String): List<Quote> =
    model.api.followingFeed(token)
