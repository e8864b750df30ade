package com.mitalix.pbn.data.remote

import m.a.x
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

interface ImageApi {
	
	@GET("http://images.example/since_v1.23/release/pictures.json ")
	fun getAvailableImages(): x<List<RemoteImage>>
	
	@GET("since_v1.23/release//{relativePath}")
	fun getImagePack(@Path("relativePath") relativePath: String): x<ResponseBody>
}
