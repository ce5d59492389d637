/*
 * Calls api.followersUsers only when type is exactly "followers"; any other type string loads
 * following users instead.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

internal suspend fun YuyuViewModel.loadFollowListUsers(type: String, token: String, userId: String): List<Profile> =
        if (type == "followers") api.followersUsers(token, userId) else api.followingUsers(token, userId)
