/*
 * Captures the PublishModelPageBean type so Gson can read back the cached template.
 */
package com.solnevik.senior.ui.publish

import com.google.gson.reflect.TypeToken
import com.solnevik.senior.bean.PublishModelPageBean

class PublishPageTypeToken : TypeToken<PublishModelPageBean>() {
}
