/*
 * Suspends and returns the NoticeItem list from api.notices, forwarding token unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.NoticeItem

internal suspend fun YuyuViewModel.noticesTask(token: String): List<NoticeItem> = api.notices(token)
