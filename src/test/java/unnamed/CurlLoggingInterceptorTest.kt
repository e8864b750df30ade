/*
 * Checks that an OkHttp client with the curl logging interceptor switched on can still send a
 * DELETE that has no request body. The request goes to a PictureServer started on a temporary
 * folder, and the server's 404 status shows that the request arrived and was answered.
 */
package unnamed

import java.time.Clock
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.PictureServer

@RunWith(RobolectricTestRunner::class)
class CurlLoggingInterceptorTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun withLoggingOnARequestWithoutABodyStillGoesThrough() {
        PictureServer(tmp.root, Clock.systemUTC(), 0).use { server ->
            val client = OkHttpClient.Builder().addInterceptor(CurlLoggingInterceptor.Builder().setEnabled(true).build()).build()
            // a DELETE with no body at all reaches the server, which answers it
            val response = client.newCall(Request.Builder().url(server.address() + "pictures.json").method("DELETE", null).build()).execute()
            assertEquals(404, response.code())
            // The response is closed here to release its body and connection, and `use` then
            // closes the server when the block ends.
            response.close()
        }
    }
}
