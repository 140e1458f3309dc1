package com.solnevik.net

import k.y

interface ResultCallback{
    /**
     * Implementations must handle names being null.
     */
    fun onResult(request: y.a, names: Set<String>?)
}
