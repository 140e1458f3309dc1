package com.solnevik.senior.utils

/** [DateUtils] under the name the mine-page adapters use. */
typealias DateUtil = DateUtils
