/*
 * A singleton store backed by the weather_settings file, built from App.getContext() on first
 * access, plus the key names it uses.
 */
package com.solnevik.senior.base

object WeatherSettings : PreferenceStore(App.getContext(), "weather_settings") {
    const val KEY_HAS_GET_NEW_USER_PRAISE = "has_get_new_user_praise"
    const val KEY_DINED_PERMISSION_COUNT = "dined_permission_count"
    const val KEY_SHOW_RED_BAG_COUNT = "show_red_bag_in_main_count"
    const val KEY_AGREE_PRIVACY = "agree_privacy"
}
