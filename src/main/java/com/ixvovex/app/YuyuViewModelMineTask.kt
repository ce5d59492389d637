/*
 * Suspends and returns the Quote list from api.myQuotes, passing current through unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

internal suspend fun YuyuViewModel.mineTask(current: String): List<Quote> = api.myQuotes(current)
