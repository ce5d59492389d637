/*
 * Messages task: passes token to api.notifications and returns its message items unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.MessageItem

suspend fun YuyuViewModel.messagesTask(token: String): List<MessageItem> = api.notifications(token)
