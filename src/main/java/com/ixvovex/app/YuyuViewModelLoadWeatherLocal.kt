/*
 * Fetches WeatherInfo from api.localWeather, passing no token or other arguments.
 */
package com.ixvovex.app

import com.ixvovex.app.data.WeatherInfo

private suspend fun YuyuViewModel.loadWeatherLocal(): WeatherInfo = api.localWeather()
