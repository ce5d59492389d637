/*
 * Calls api.register when register is true, otherwise api.loginAccount, with the same account and
 * password.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AuthResult

private suspend fun YuyuViewModel.loginAccountResult(register: Boolean, account: String, password: String): AuthResult =
        if (register) api.register(account, password) else api.loginAccount(account, password)
