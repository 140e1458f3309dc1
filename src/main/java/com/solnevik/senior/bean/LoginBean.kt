package com.solnevik.senior.bean

/**
 * The answer of api/user/login: the user and the token that signs its requests.
 */
class LoginBean {
    var userId: String? = null
    var token: String? = null
    var nickname: String? = null
    var avatar: String? = null
    /** Empty until the account has a bound phone. */
    var phone: String? = null
    /** The avatar frame image. */
    var pendant: String? = null
    /** The album template (code and material) for posts made from local photos. */
    var templateId: String? = null
    var template: String? = null
}
