/*
 * Loads the UserPage for userId, as seen by current, through api.userPage.
 */
package com.ixvovex.app

import com.ixvovex.app.data.UserPage

private suspend fun YuyuViewModel.loadUserPageData(current: String, userId: String): UserPage = api.userPage(current, userId)
