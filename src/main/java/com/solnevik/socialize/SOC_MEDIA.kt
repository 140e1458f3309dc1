package com.solnevik.socialize

/** The name some screens use for [SharePlatform]. */
typealias SOC_MEDIA = SharePlatform
