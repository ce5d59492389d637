/*
 * Carries a success flag with weather text, city, whole-number temperature and a message.
 */
package com.ixvovex.app.data

data class WeatherInfo(
    val ok: Boolean,
    val weather: String,
    val city: String,
    val temperature: Int,
    val message: String,
)
