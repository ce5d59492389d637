/*
 * Fetches one Quote by id through api.quote, passing the view model's token.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

private suspend fun YuyuViewModel.fetchQuoteQuote(id: String): Quote = api.quote(token, id)
