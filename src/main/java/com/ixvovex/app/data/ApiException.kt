/*
 * Signals a failed call, keeping a numeric status alongside the exception message.
 */
package com.ixvovex.app.data

class ApiException(val status: Int, message: String) : Exception(message)
