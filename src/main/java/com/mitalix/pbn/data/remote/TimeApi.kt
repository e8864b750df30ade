/*
 * Retrofit endpoint that returns the server time as one string.
 */
package com.mitalix.pbn.data.remote

import io.reactivex.Single
import retrofit2.http.GET

interface TimeApi {
	
	@GET("android_pbn/time/")
	fun getTime(): Single<String>
	
}
