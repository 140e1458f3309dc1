package com.solnevik.senior.net

import android.content.Context
import com.solnevik.net.call.BodyCallAdapterFactory
import com.solnevik.net.json.JsonConverterFactory
import com.solnevik.senior.base.App
import com.solnevik.senior.utils.UserSession
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

/**
 * Builds the one Retrofit [Api] and hands it out under every name its callers use. The server is a
 * setting: SharedPreferences file [SERVER_PREFS], key [KEY_BASE_URL], default [DEFAULT_BASE_URL].
 * Every request, also those that Api.kt writes with an absolute URL, goes to that server (scheme,
 * host and port are replaced; path and query stay). The signed-in user's token rides along as
 * "Authorization: Bearer <token>". Bodies typed JSONObject/JSONArray go through fastjson
 * (JsonConverterFactory), all others (NetResponse, the beans) through Gson, as the beans are also
 * cached with Gson.
 */
class ApiClient private constructor() {

    fun api(): Api = retrofitApi

    /** Runs [success] with the data of a successful response, else [failed] with its message. */
    fun <T : Any> handle(response: NetResponse<out T?>, success: (T) -> Unit, failed: (String) -> Unit) =
        handleResponse(response, success, failed)

    companion object {
        const val SERVER_PREFS = "server"
        const val KEY_BASE_URL = "base_url"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

        val client = ApiClient()

        /** JSONObject / JSONArray data inside a NetResponse is read by fastjson, so numbers keep their types. */
        private val gson = GsonBuilder()
            .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSON.parseObject(json.toString()) })
            .registerTypeAdapter(JSONArray::class.java, JsonDeserializer { json, _, _ -> JSON.parseArray(json.toString()) })
            .create()

        private val retrofitApi: Api by lazy {
            val http = OkHttpClient.Builder().addInterceptor(ServerInterceptor).build()
            Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(http)
                .addCallAdapterFactory(BodyCallAdapterFactory())
                .addConverterFactory(JsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(Api::class.java)
        }

        /** The configured server, e.g. "http://127.0.0.1:8080/". */
        fun baseUrl(): String = App.getContext().getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE)
            .getString(KEY_BASE_URL, DEFAULT_BASE_URL) ?: DEFAULT_BASE_URL

        val instance: Api
            @JvmName("instanceValue") get() = retrofitApi

        val api: Api
            @JvmName("apiValue") get() = retrofitApi

        fun instance(): Api = retrofitApi

        fun getInstance(): Api = retrofitApi

        fun service(): Api = retrofitApi

        fun getService(): Api = retrofitApi

        fun api(): Api = retrofitApi

        fun getApi(): Api = retrofitApi

        fun getApiService(): Api = retrofitApi

        /**
         * Runs [onSuccess] with the data when the response succeeded (status 200), else [onFailure]
         * with the server's message. The other names below are the same call.
         */
        fun <T : Any> handleResponse(
            response: NetResponse<out T?>,
            onSuccess: (T) -> Unit,
            onFailure: ((String) -> Unit)? = null
        ) {
            if (response.isSuccess) {
                @Suppress("UNCHECKED_CAST")
                onSuccess(response.data as T)
            } else {
                onFailure?.invoke(response.msg ?: "")
            }
        }

        @JvmName("handleResponseCallback")
        fun <T : Any> handleResponse(response: NetResponse<out T?>, callback: (T) -> Unit) =
            handleResponse(response, callback, null)

        /** As [handleResponse]; [onFinally] runs after either branch. */
        fun <T : Any> handle(
            response: NetResponse<out T?>,
            onSuccess: (T) -> Unit,
            onFailed: ((String) -> Unit)? = null,
            onFinally: (() -> Unit)? = null
        ) {
            try {
                handleResponse(response, onSuccess, onFailed)
            } finally {
                onFinally?.invoke()
            }
        }

        fun <T : Any> handleResult(response: NetResponse<out T?>, onSuccess: (T) -> Unit) =
            handleResponse(response, onSuccess, null)

        fun <T : Any> handleRequest(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)

        fun <T : Any> toApiResult(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)

        fun <T : Any> judgeResponse(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)

        fun <T : Any> suc(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)

        fun <T : Any> exec(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)

        fun <T : Any> dealResponse(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)

        fun <T : Any> apiTransform(response: NetResponse<out T?>, onSuccess: (T) -> Unit, onFailure: (String) -> Unit) =
            handleResponse(response, onSuccess, onFailure)
    }

    /** Points every request at the configured server and adds the signed-in user's token. */
    private object ServerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val server = baseUrl().toHttpUrl()
            val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            val builder = request.newBuilder().url(url)
            val token = UserSession.getInstance().token
            if (token.isNotEmpty()) builder.header("Authorization", "Bearer $token")
            return chain.proceed(builder.build())
        }
    }
}
