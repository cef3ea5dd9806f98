/*
 * Defines how a batch of monitor records is sent, with a type string choosing the destination.
 */
package com.bx.soraka.upload

import com.bx.soraka.storage.MonitorData

interface MonitorUploader {
  /**
   * 上报数据
   *
   * @param sorakaUploadData 上报的数据
   */
  fun upload(sorakaUploadData: List<MonitorData>, type: String): Boolean

  companion object {
    const val APM_TYPE = "apm"
    const val LOG_TYPE = "log"
  }
}
