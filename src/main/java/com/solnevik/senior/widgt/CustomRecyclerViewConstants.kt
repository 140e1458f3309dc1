/*
 * Holds a log tag string that is private to this file, so nothing outside it can use it.
 */
package com.solnevik.senior.widgt

private const val TAG = "CustomRecyclerView"
