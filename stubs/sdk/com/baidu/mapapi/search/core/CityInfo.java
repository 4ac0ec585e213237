/*
 * Stand-in for Baidu's suggested-city record (a city where a keyword has results), which no
 * registry serves.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
