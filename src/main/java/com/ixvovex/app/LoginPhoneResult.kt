/*
 * Phone-and-code login, handed straight to the view model's api, returning its AuthResult.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AuthResult

suspend fun YuyuViewModel.loginPhoneResult(phone: String, code: String): AuthResult =
    api.loginPhone(phone, code)
