package com.ralvovik.wx;

/**
 * Its value equals the "LRUCache-1h" region name that CommonAction passes to CacheKit.
 */
public class CacheTimeout {
	/**
	 * 默认LU模式缓存1小时
	 */
    public static final String LRUCache_1h = "LRUCache-1h";
}
