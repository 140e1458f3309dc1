package com.solnevik.senior.widgt

import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The pull-to-refresh list container of the mine page (layout tag SmartRefreshLayout). */
typealias RefreshLayout = SmartRefreshLayout
