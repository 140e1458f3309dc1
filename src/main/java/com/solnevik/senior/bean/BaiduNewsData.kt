package com.solnevik.senior.bean

/**
 * The request body of the news list (Api.getBaidu); nothing fills it yet.
 */
class BaiduNewsData
