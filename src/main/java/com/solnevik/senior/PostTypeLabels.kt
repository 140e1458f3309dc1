package com.solnevik.senior

/**
 * The NoteType label of a post (AppHelper.postTypeLabel) under the name its callers use.
 */
typealias PostTypeLabels = AppHelper
