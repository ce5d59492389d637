/*
 * Starts a login for provider through api.loginDemo and returns its AuthResult.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AuthResult

private suspend fun YuyuViewModel.loginDemoResult(provider: String): AuthResult = api.loginDemo(provider)
