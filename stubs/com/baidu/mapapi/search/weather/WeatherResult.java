/*
 * Stand-in for com.baidu.mapapi.search.weather.WeatherResult of the Baidu map search SDK (not served; see
 * WeatherSearch.java). When the request failed (no answer, unreadable answer, or a non-zero <error>) the
 * real-time block is null, as in the SDK's failed results.
 */
package com.baidu.mapapi.search.weather;

public class WeatherResult {
    private final WeatherSearchRealTime realTimeWeather;

    public WeatherResult(WeatherSearchRealTime realTimeWeather) {
        this.realTimeWeather = realTimeWeather;
    }

    public WeatherSearchRealTime getRealTimeWeather() {
        return realTimeWeather;
    }
}
