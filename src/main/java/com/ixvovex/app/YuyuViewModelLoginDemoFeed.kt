/*
 * Requests the Quote feed from api.feed with the token carried in the given AuthResult.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AuthResult
import com.ixvovex.app.data.Quote

private suspend fun YuyuViewModel.loginDemoFeed(result: AuthResult): List<Quote> {
    return api.feed(result.token)
}
