/*
 * Returns the notifications for current as MessageItem entries from api.notifications.
 */
package com.ixvovex.app

import com.ixvovex.app.data.MessageItem

private suspend fun YuyuViewModel.loadMessagesList(current: String): List<MessageItem> = api.notifications(current)
