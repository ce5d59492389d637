/*
 * Pairs a token string with a Profile; neither field may be null.
 */
package com.ixvovex.app.data

class AuthResult(val token: String, val user: Profile)
