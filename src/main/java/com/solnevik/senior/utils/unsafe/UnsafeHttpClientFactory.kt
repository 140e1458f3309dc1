/*
 * Builds an OkHttpClient whose TLS connections check server certificates against the platform's
 * default trust store and check hostnames with the default HttpsURLConnection verifier.
 * createClient wraps a delegating trust manager in an SSLContext, gives OkHttp both that context's
 * socket factory and the same trust manager, then sets the hostname verifier. Any exception during
 * setup comes out wrapped in a RuntimeException.
 */
package com.solnevik.senior.utils.unsafe

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object UnsafeHttpClientFactory {

    fun createClient(): OkHttpClient {
        try {
            // The array holds exactly one manager, and index 0 is later cast for OkHttp, which
            // must be given the same manager that the context uses.
            val platformCerts = arrayOf<TrustManager>(PlatformCertsManager())
            val sc = SSLContext.getInstance("SSL")
            // Null key managers mean no client certificate is offered during the handshake.
            sc.init(null, platformCerts, SecureRandom())
            val sslSocketFactory: SSLSocketFactory = sc.socketFactory
            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(sslSocketFactory, platformCerts[0] as X509TrustManager)
            builder.hostnameVerifier(PlatformHostnameVerifier)
            return builder.build()
        } catch (e: Exception) {
            // Checked setup failures such as NoSuchAlgorithmException or KeyManagementException
            // become unchecked, with the original kept as the cause.
            throw RuntimeException(e)
        }
    }

    private object PlatformHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            // A null hostname or session is rejected here instead of being passed on to the
            // default verifier.
            if (hostname == null || session == null) return false
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    /**
     * 使用系统默认信任库校验证书
     */
    private class PlatformCertsManager : X509TrustManager {
        /**
         * Initialising with a null KeyStore loads the system default trust store. If the factory
         * yields no X509 manager, first() throws NoSuchElementException, which createClient wraps.
         */
        private val platformTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers.filterIsInstance<X509TrustManager>().first()
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            platformTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            // An untrusted chain makes the delegate throw CertificateException, which aborts the
            // handshake.
            platformTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return platformTrustManager.acceptedIssuers
        }
    }

}
