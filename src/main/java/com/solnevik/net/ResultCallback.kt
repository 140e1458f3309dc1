/*
 * Declares a callback that receives an OkHttp URL builder and a nullable set of names.
 */
package com.solnevik.net

import okhttp3.HttpUrl

interface ResultCallback{
    fun onResult(request: HttpUrl.Builder, names: Set<String>?)
}
