/*
 * Logs each outgoing OkHttp request as a curl-style command line, then logs the response status,
 * message, URL, elapsed time and body length. The enabled flag is copied from the Builder at
 * construction and cannot change afterwards. intercept builds and logs the request string first,
 * then times the proceed call, then logs the response summary. The response is returned exactly as
 * proceed produced it, whether or not logging is on.
 */
package unnamed

import android.text.TextUtils
import app.util.AppUtils.logDebug
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * The private constructor leaves Builder as the only way to create an instance, and enabled
 * defaults to false when setEnabled is never called.
 */
class CurlLoggingInterceptor private constructor(builder: Builder) : Interceptor {
    private val enabled: Boolean

    class Builder {
        var enabled = false
            private set

        /**
         * @param enable to set logging enable or disable
         * @return this
         */
        fun setEnabled(enable: Boolean): Builder {
            enabled = enable
            return this
        }

        fun build(): CurlLoggingInterceptor {
            return CurlLoggingInterceptor(this)
        }
    }

    init {
        enabled = builder.enabled
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Any Chain that is not a RealInterceptorChain makes this cast throw ClassCastException,
        // even when logging is disabled.
        val gainChain = chain as RealInterceptorChain
        val request = gainChain.request()
        if (enabled) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("curl -D ")
            stringBuilder.append("-X ")
                .append(request.method())
            stringBuilder.append("  ")
            stringBuilder.append("\"")
                .append(request.url())
                .append("\"  ")

            // add headers
            val headers = request.headers().toMultimap()
            // Each header name becomes one -H argument with all its values joined by spaces, e.g.
            // Accept with values a and b gives -H "Accept: a b".
            for ((key, value) in headers) {
                stringBuilder.append("-H \"")
                stringBuilder.append(key)
                stringBuilder.append(":")
                for (rowHeader in value) {
                    stringBuilder.append(" ").append(rowHeader)
                }
                stringBuilder.append("\" ")
            }

            // add request content type and body
            val requestBody = request.body()
            // The content type is taken from the body rather than from the request headers, and is
            // written only when the body declares one.
            if (requestBody != null && requestBody.contentType() != null) {
                stringBuilder.append(" -H \"")
                    .append("Content-Type: ")
                    .append(requestBody.contentType().toString())
                    .append("\" ")
            }
            var isMultipartForm = false
            var bodyString: String? = null
            // only bodies of POST, PUT and DELETE requests that are not multipart are read
            if (request.method() == "POST" || request.method() == "PUT" || request.method() == "DELETE") {
                // Multipart form bodies are found by a substring match on the content type and are
                // never buffered, so they get no -d argument.
                isMultipartForm = (requestBody != null && requestBody.contentType() != null
                        && requestBody.contentType().toString().contains("multipart/form-data"))
                // A request without a body, such as a plain DELETE, has nothing to read.
                if (!isMultipartForm && requestBody != null) {
                    val requestBuffer = Buffer()
                    // A body that cannot be written leaves bodyString null.
                    try {
                        requestBody.writeTo(requestBuffer)
                        bodyString = requestBuffer.readUtf8()
                    } catch (e: IOException) {
                        bodyString = null
                    }
                }
            }
            // A null or empty body string adds no -d argument.
            if (!TextUtils.isEmpty(bodyString)) {
                //escape char
                val utf8requestString = (requestBody != null && requestBody.contentType() != null
                        && requestBody.contentType().toString().contains("application/json"))
                // Only JSON bodies have their double quotes escaped so they fit inside the quoted
                // -d value, e.g. {"a":1} becomes {\"a\":1}; other bodies are embedded as read.
                if (utf8requestString) {
                    if (bodyString != null) {
                        bodyString = bodyString.replace("\"", "\\\"")
                    } else {
                        throw NullPointerException()
                    }
                }
                stringBuilder.append("-d \"").append(bodyString).append("\"")
            }
            logDebug(this, stringBuilder.toString())
        }
        // The timing covers only the proceed call, meaning the rest of the chain and the network,
        // and not the request logging above.
        val start = System.nanoTime()
        val proceedResponse = gainChain.proceed(request)
        var concludingString = ""
        if (enabled) {
            val duration = System.nanoTime() - start
            val tookMs = TimeUnit.NANOSECONDS.toMillis(duration)
            // A response with a null body throws NullPointerException here; contentLength returns
            // -1 when the length is not known.
            val responseBodyLength = (proceedResponse.body() ?: throw NullPointerException()).contentLength()
            val contentLength: String = if (responseBodyLength != -1L) {
                "$responseBodyLength-byte"
            } else {
                "unknown-length"
            }
            // Fields are joined by "  |  ", e.g. 200  |  OK  |  the URL  |  35ms  |  120-byte
            // body; the URL comes from the response's own request, which may differ from the one
            // logged before proceed.
            concludingString += proceedResponse.code().toString() + "  |  "
            concludingString += proceedResponse.message() + "  |  "
            concludingString += proceedResponse.request().url().toString() + "  |  "
            concludingString += "${tookMs}ms  |  "
            concludingString += "$contentLength body."
            logDebug(this, concludingString)
        }
        return proceedResponse
    }

    companion object {
        private val UTF8 = Charset.forName("UTF-8")
    }
}
