/*
 * Holds the fields of an upload reply, marked @Expose for Gson and Serializable for passing whole.
 */
package com.bx.soraka.bean

import com.google.gson.annotations.Expose
import java.io.Serializable

data class UploadResponse (

	@Expose val code: String,
	@Expose val msg: String,
	@Expose val result: Boolean,
	@Expose val success: Boolean =false,
	@Expose val tid: String,
	@Expose val ext: String
) : Serializable
