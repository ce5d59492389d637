/*
 * Sends all nullable profile fields to the api's updateProfile in the same order, returning its
 * Profile result.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

fun updateProfile(
    model: YuyuViewModel,
    token: String,
    nickname: String?,
    handle: String?,
    signature: String?,
    avatarUrl: String?,
    backgroundUrl: String?,
): Profile =
    model.api.updateProfile(
        token, nickname, handle, signature,
        avatarUrl, backgroundUrl,
    )
