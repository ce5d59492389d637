/*
 * Requests the Quote feed with the AuthResult's token, exactly as loginDemoFeed does.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AuthResult
import com.ixvovex.app.data.Quote

private suspend fun YuyuViewModel.loginPhoneFeed(result: AuthResult): List<Quote> {
    return api.feed(result.token)
}
