package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the AndroidVideoCache proxy (not served by any registry): no local proxy and no
 * cache; every url is handed back unchanged, so players stream straight from the source.
 */
public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        return url;
    }
}
