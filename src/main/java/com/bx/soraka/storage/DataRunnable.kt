/*
 * Runs on a background thread to buffer one monitor event, write the in-memory buffer to the Room
 * database once it grows past half the sample rate, and upload stored rows by category. Each run
 * appends the event to the shared list in SorakaDataCenter, skipping START steps. flushMonitorData
 * then stores and clears that list. uploadByType and queryMonitorData work together for the
 * upload, and after an SQL failure they retry with pages of one row.
 */
package com.bx.soraka.storage

import android.database.SQLException
import android.os.Process
import android.text.TextUtils
import com.bx.soraka.LocalMonitorEvent
import com.bx.soraka.MonitorSubType
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLog
import com.bx.soraka.soraka.SorakaEventDelegate
import com.bx.soraka.upload.MonitorUploader
import com.velvatra.environment.EnvironmentService

class DataRunnable(
    private val event: LocalMonitorEvent?,
    private val forceUpload: Boolean = false,
    private val forceSaveToLocal: Boolean = false
) : Runnable {

    override fun run() {
        // Lowers the thread priority so database and network work yield to foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        event?.let {
            // START steps are never buffered. For enum constants, !== is an identity check, which
            // matches equality.
            if (it.step.subType !== MonitorSubType.START) {
                val temp = MonitorData(
                    it.type,
                    it.typeName,
                    it.step.subTypeName,
                    it.step.timeInterval.toDouble(),
                    it.step.traceId,
                    it.step.timestamp,
                    it.step.level,
                    it.step.reason,
                    it.step.content,
                    it.step.ext
                )
                SorakaDataCenter.INSTANCE.monitorDataList.add(temp)
            }
        }
        // Example: with a sample rate of 100, a flush happens once more than 50 entries are
        // buffered. Either forced flag flushes at once, even when the event is null.
        if (forceUpload || forceSaveToLocal || SorakaDataCenter.INSTANCE.monitorDataList.size > Soraka.getCurrentSampleRate() / 2) {
            flushMonitorData()
        }
    }

    private fun flushMonitorData() {
        // The version check runs before the insert, so a version change wipes old rows but keeps
        // the freshly buffered ones.
        checkAppVersion()
        SorakaRoomDatabase.getDatabase().getMonitorDataDao().insertAll(SorakaDataCenter.INSTANCE.monitorDataList)
        // Clearing after the insert stops the same entries from being inserted again on the next
        // flush.
        SorakaDataCenter.INSTANCE.monitorDataList.clear()

        // A forced upload sends both categories whatever their counts. Otherwise each category
        // goes only when its stored count exceeds the sample rate, for example 101 apm rows at a
        // rate of 100.
        if (forceUpload) {
            uploadByType("log")
            uploadByType("apm")
        } else {
            if(SorakaRoomDatabase.getDatabase().getMonitorDataDao().getApmCount() > Soraka.getCurrentSampleRate()){
                uploadByType("apm")
            }

            if(SorakaRoomDatabase.getDatabase().getMonitorDataDao().getLogCount() > Soraka.getCurrentSampleRate()){
                uploadByType("log")
            }
        }

    }

    /**
     * 检查本地存储的App Version 和 EnvironmentService 的版本是否一致
     * 一致：正常数据保存
     * 不一致：则清空数据库，并保存新的版本
     */
    private fun checkAppVersion() {
        // Compares the stored value with EnvironmentService.envName. On a mismatch every stored
        // row is cleared and the new name is saved, so the wipe happens once per change.
        val localVersionName: String = Soraka.saver.get(APP_VERSION_KEY_NAME, "")
        val environmentService = EnvironmentService.getInstance()
        val versionName = environmentService.envName
        if (localVersionName != versionName) {
            SorakaRoomDatabase.getDatabase().getMonitorDataDao().clearAll()
            Soraka.saver.put(APP_VERSION_KEY_NAME, versionName)
        }
    }

    private fun uploadByType(type: String, pageSize: Int = 0, flagExecuted: Boolean = false) {
        // When upload is forbidden, stored rows stay in the database for a later run.
        if(SorakaEventDelegate.isUploadForbidden){
            SorakaLog.logError(TAG, "Soraka后台配置无需上报数据，上传数据行为取消！！！")
            return
        }
        val monitorUploader: MonitorUploader  = SorakaEventDelegate.getMonitorUploader()
        // A null result, from an SQL failure or an unknown type, ends the attempt without
        // uploading.
        val data = queryMonitorData(type, pageSize, flagExecuted) ?: return
        if(data.isEmpty()){
            return
        }
        val uploaded = monitorUploader.upload(data, type)
        // Rows are deleted only after a successful upload; on failure they remain stored for a
        // later attempt.
        if (uploaded) {
            SorakaRoomDatabase.getDatabase().getMonitorDataDao().deleteAll(data)
        }
        // The call repeats only in paged mode after a success, taking the next page of pageSize
        // rows until a page is empty or an upload fails.
        if (flagExecuted && uploaded) { //全部上传一次后，代表上传失败了，递归上传size为1的数据
            uploadByType(type, pageSize, flagExecuted)
        }
    }

    private fun queryMonitorData(type: String, pageSize: Int = 0, flagExecuted: Boolean): List<MonitorData>? {
        val monitorData: List<MonitorData>?
        try { // 分页查询的时候，查询pageSize条数据
            // A pageSize of 0 reads every row of the category; any type other than "log" or "apm"
            // yields null.
            if (pageSize == 0) { // 对于第一次 隐式调用的，需要查询完
                monitorData = when (type) {
                    "log" -> {
                        SorakaRoomDatabase.getDatabase().getMonitorDataDao().getAllLogs()

                    }
                    "apm" -> {
                        SorakaRoomDatabase.getDatabase().getMonitorDataDao().getAllPending()
                    }
                    else -> {
                        null
                    }
                }

            } else { //对于递归调用，查询size为1的数据
                monitorData = when (type) {
                    "log" -> {
                        SorakaRoomDatabase.getDatabase().getMonitorDataDao().getBatch(pageSize)
                    }
                    "apm" -> {
                        SorakaRoomDatabase.getDatabase().getMonitorDataDao().getPendingBatch(pageSize)
                    }
                    else -> {
                        null
                    }
                }
            }
        } catch (e: SQLException) {
            SorakaLog.logError("Soraka-DataCenter", "getData error", e)
            // On the first SQL failure the code retries through uploadByType one row at a time. A
            // failure at pageSize 1 in that mode clears the whole table instead. Both paths return
            // null, so the caller stops.
            if (flagExecuted && pageSize == 1) { //递归的时候，pageSize为1仍然失败，直接删除数据
                SorakaRoomDatabase.getDatabase().getMonitorDataDao().clearAll() //假设获取不到size为1的数据，那就是IO问题，直接删除
            } else { //否则重新调用uploadByType获取size为1的数据，并且将flagExecuted设置为true
                uploadByType(type = type, pageSize = 1, flagExecuted = true)
            }
            return null
        }
        return monitorData
    }

    companion object{
        private val TAG: String = DataRunnable::class.java.simpleName
        /**
         * 本地保存App版本号的键，版本号不一致时清空数据库
         */
        const val APP_VERSION_KEY_NAME = "APP_VERSION_KEY"
        /**
         * Exposes the private TAG to other code.
         */
        fun getTag(): String = TAG
    }

}
