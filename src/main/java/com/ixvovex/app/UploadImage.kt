/*
 * Uploads raw bytes with the given mime type via the api, returning its nullable String.
 */
package com.ixvovex.app

fun uploadImage(model: YuyuViewModel, token: String, bytes: ByteArray, mime: String): String? =
    model.api.upload(token, bytes, mime)
