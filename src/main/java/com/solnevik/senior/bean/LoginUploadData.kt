package com.solnevik.senior.bean

/**
 * The body of api/user/login: type "2" phone login (openid = phone, accessToken = the SMS code),
 * type "0" WeChat (openid, accessToken of WeChat).
 */
class LoginUploadData(var type: String? = null, var openid: String? = null, var accessToken: String? = null)
