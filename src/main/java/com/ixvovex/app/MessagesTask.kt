/*
 * Messages task: passes current to api.notifications and returns its message items unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.MessageItem

suspend fun YuyuViewModel.messagesTask(current: String): List<MessageItem> = api.notifications(current)
