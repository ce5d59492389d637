/*
 * Suspends and returns the Quote list from api.myQuotes, passing token through unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

internal suspend fun YuyuViewModel.mineTask(token: String): List<Quote> = api.myQuotes(token)
