/*
 * Loads the UserPage for userId, as seen by the holder of token, through api.userPage.
 */
package com.ixvovex.app

import com.ixvovex.app.data.UserPage

private suspend fun YuyuViewModel.loadUserPageData(token: String, userId: String): UserPage = api.userPage(token, userId)
