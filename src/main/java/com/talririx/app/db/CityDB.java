package com.talririx.app.db;

/**
 * 城市库：应用持有一个实例，供定位选城市使用（当前没有查询）
 */
public class CityDB {
}
