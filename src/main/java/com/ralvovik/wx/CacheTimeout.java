package com.ralvovik.wx;

/**
 * Names of the cache regions in ehcache.xml.
 */
public class CacheTimeout {
	/**
	 * 默认LRU模式缓存1小时
	 */
    public static final String LRUCache_1h = "LRUCache-1h";
}
