package com.solnevik.senior.cash

import com.solnevik.senior.ui.login.PhoneLoginActivity

/**
 * The phone-binding screen is the phone login screen (layout activity_bind_phone_layout, extra
 * "need_tips"): a signed-in user without a phone confirms a number by SMS code there.
 */
typealias BindPhoneActivity = PhoneLoginActivity
