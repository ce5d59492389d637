/*
 * Returns the notifications for token as MessageItem entries from api.notifications.
 */
package com.ixvovex.app

import com.ixvovex.app.data.MessageItem

private suspend fun YuyuViewModel.loadMessagesList(token: String): List<MessageItem> = api.notifications(token)
