package com.solnevik.senior.tuia

import com.alibaba.fastjson.JSONObject
import rx.Observable

/**
 * Tuia activity ads for the Tuia coin mission. The Tuia ad service cannot be reached from here, so a
 * request answers an empty result (no "data"): the mission then shows no ad.
 */
object TuiaManager {

    fun request(slotId: String): Observable<JSONObject?> = Observable.just(JSONObject())
}
