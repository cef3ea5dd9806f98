/*
 * Holds one upload batch of monitor records along with app and user details.
 */
package com.bx.soraka

import com.bx.soraka.upload.TempMonitorData
import com.google.gson.annotations.Expose
import java.io.Serializable

data class SorakaUploadData(
	@Expose val data: List<TempMonitorData>,
	@Expose val appId: String,
	@Expose val appVersion: String,
	@Expose val network: String,
	@Expose val platform: String = "1",
	@Expose val uid: String
): Serializable
