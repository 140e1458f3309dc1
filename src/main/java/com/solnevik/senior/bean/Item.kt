package com.solnevik.senior.bean

/**
 * An entry of [BaiduNewResponseData.items]; nothing reads it.
 */
class Item
