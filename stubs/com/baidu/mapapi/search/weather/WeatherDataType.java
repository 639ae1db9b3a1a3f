/*
 * Stand-in for com.baidu.mapapi.search.weather.WeatherDataType of the Baidu map search SDK (not served; see
 * WeatherSearch.java). The stand-in weather service returns the real-time block for every type.
 */
package com.baidu.mapapi.search.weather;

public enum WeatherDataType {
    WEATHER_DATA_TYPE_REAL_TIME,
    WEATHER_DATA_TYPE_ALL
}
