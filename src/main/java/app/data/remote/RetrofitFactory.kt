package app.data.remote

import com.mitalix.pbn.data.remote.ImageApi
import com.mitalix.pbn.data.remote.TimeApi
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.CurlLoggingInterceptor
import kotlin.reflect.KClass

object RetrofitFactory {
  /**
   * The one setting for the server: a system property holding `scheme://host:port/` (a run or a
   * test sets it, e.g. `-Dpbn.server=http://127.0.0.1:8080/`). When set, it takes the place of the
   * scheme and host of every server address; unset, the addresses stay as written.
   */
  const val SERVER_PROPERTY = "pbn.server"

  fun serverAddress(address: String): String {
    val server = System.getProperty(SERVER_PROPERTY) ?: return address
    return address.replaceFirst(Regex("^[a-z]+://[^/]+/"), server.trimEnd('/') + "/")
  }

  fun <T : Any> createService(apiType: KClass<T>): T {
    val curlBuilder = CurlLoggingInterceptor.Builder()
    // The curl interceptor is added but disabled. Bodies are still logged by
    // HttpLoggingInterceptor at BODY level.
    curlBuilder.setEnabled(false)
    val client = OkHttpClient.Builder().apply {
      addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().url(serverAddress(chain.request().url().toString())).build())
      }
      addInterceptor(curlBuilder.build())
      addInterceptor(HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
      })
    }

    // Only ImageApi and TimeApi have a base URL. Any other type throws at baseUrl!! below.
    val baseUrl = if (apiType == ImageApi::class) {
      "https://cdn.images.studio.example/"
    } else if(apiType == TimeApi::class){
      "https://studio.example/"
    } else {
      null
    }

    return Retrofit.Builder().baseUrl(baseUrl!!)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().setLenient().create())
        )
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client.build())
        .build().create(apiType.java)
  }
}
