package com.solnevik.senior.bean

/**
 * Part of [BaiduNewResponseData]; nothing reads it.
 */
class BaseResponse
