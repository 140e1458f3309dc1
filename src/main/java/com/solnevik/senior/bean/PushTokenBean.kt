package com.solnevik.senior.bean

/**
 * The body of api/User/PushToken; nothing sends it yet.
 */
class PushTokenBean
