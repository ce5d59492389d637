/*
 * Asks the model's api to send a code to the given phone.
 */
package com.ixvovex.app

suspend fun requestSendCode(model: YuyuViewModel, phone: String) {
    model.api.sendCode(phone)
}
