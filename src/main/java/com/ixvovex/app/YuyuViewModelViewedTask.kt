/*
 * Suspends and returns the UserPage from api.userPage, forwarding current then id unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.UserPage

internal suspend fun YuyuViewModel.viewedTask(current: String, id: String): UserPage = api.userPage(current, id)
