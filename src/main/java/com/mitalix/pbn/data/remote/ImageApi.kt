/*
 * Retrofit endpoints, returned as RxJava Singles, for fetching the remote image list and for
 * downloading one image pack as a raw response body.
 */
package com.mitalix.pbn.data.remote

import app.data.remote.RemoteImage
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

interface ImageApi {
	
	@GET("http://images.example/since_v1.23/release/pictures.json ")
	fun getAvailableImages(): Single<List<RemoteImage>>
	
	@GET("since_v1.23/release//{relativePath}")
	fun getImagePack(@Path("relativePath") relativePath: String): Single<ResponseBody>
}
