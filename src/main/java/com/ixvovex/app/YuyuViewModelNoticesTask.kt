/*
 * Suspends and returns the NoticeItem list from api.notices, forwarding current unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.NoticeItem

internal suspend fun YuyuViewModel.noticesTask(current: String): List<NoticeItem> = api.notices(current)
