/*
 * Suspends and returns the UserPage from api.userPage, forwarding token then id unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.UserPage

internal suspend fun YuyuViewModel.viewedTask(token: String, id: String): UserPage = api.userPage(token, id)
