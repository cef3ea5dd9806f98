/*
 * Loads every video from the MediaStore video table, newest added first. It keeps only items with
 * a non-empty path and a duration between 2 and 60 whole seconds. When needVideoLoadWH is set,
 * each kept file is then opened with MediaMetadataRetriever to read its rotation and dimensions.
 * Width and height are swapped for 90 or 270 degree rotations, so they describe the upright
 * picture. As in the other loaders, the finished list replaces the held one at the end and is read
 * through getMediaItemList.
 */
package com.ixrovio.album.loader.loader

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import androidx.loader.content.CursorLoader
import com.ixrovio.album.loader.entity.MediaItem
import java.util.Collections

/**
 * Description:相册视频数据加载器
 */
internal class AlbumMediaVideoLoader
/**
 * 相册视频浏览加载器
 *
 * @param selection 查询条件
 * @param selectionArg 专辑Id
 * @param needVideoLoadWH 是否需要获取视频的宽高
 */
constructor(
    context: Context, selection: String?, selectionArg: Array<String>?,
    var needVideoLoadWH: Boolean
) : CursorLoader(
    context, VIDEOS_URI, PROJECTION_VIDEO_COLUMNS, selection, selectionArg, SORT_ORDER_DATE_ADDED
) {
    //显示的视频最大时长，单位(秒)
    private val maxDurationSeconds = 60

    //显示的视频最小时长，单位(秒)
    private val minDurationSeconds = 2

    //视频数组
    private val mediaItems: ArrayList<MediaItem>

    // Filters rows while the cursor is read, then optionally enriches the survivors. The metadata
    // step never removes an item, even when reading its file fails.
    public override fun loadInBackground(): Cursor? {
        val result = super.loadInBackground()
        val newMediaItems = ArrayList<MediaItem>()
        if (result != null) {
            try {
                while (result.moveToNext()) {
                    val mediaItem = MediaItem()
                    // 返回列的值
                    mediaItem.id = result.getString(result.getColumnIndex(MediaStore.Video.Media._ID))
                    mediaItem.filePath = result.getString(result.getColumnIndex(MediaStore.MediaColumns.DATA))
                    // The duration is read in milliseconds; validVideoPath converts it to whole
                    // seconds before the range check.
                    mediaItem.duration = result.getLong(result.getColumnIndex(MediaStore.Video.Media.DURATION))
                    if (validVideoPath(mediaItem.filePath, mediaItem.duration) != null) {
                        newMediaItems.add(mediaItem)
                    }
                }
            } catch (e: Exception) {
                // The catch sits outside the loop, so one failing row stops the scan while the
                // videos accepted before it are kept.
                e.printStackTrace()
            }
        }
        // 查询旋转角度和宽高
        if (needVideoLoadWH) {
            // Runs only over items that passed the path and duration filter, so the costly file
            // access is limited to videos that will be shown.
            for (item in newMediaItems) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    // If the source cannot be opened, the item keeps its default rotation and
                    // size, and the loop moves on to the next item.
                    mediaMetadataRetriever.setDataSource(item?.filePath)
                    item?.rotation =
                        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    val width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    val height =
                        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    // Worked example: rotation "90" with a reported width of 1920 and height of
                    // 1080 gives the item width 1080 and height 1920. A missing key gives 0 for
                    // that side.
                    if (isRotated(item!!.rotation)) {
                        item.width = if (height != null) Integer.parseInt(height) else 0
                        item.height = if (width != null) Integer.parseInt(width) else 0
                    } else {
                        item.width = if (width != null) Integer.parseInt(width) else 0
                        item.height = if (height != null) Integer.parseInt(height) else 0
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    try {
                        // Each item gets its own retriever, released here whether or not reading
                        // succeeded.
                        mediaMetadataRetriever.release()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        mediaItems.clear()
        mediaItems.addAll(newMediaItems)
        return result
    }

    // A substring test, so "0" and "180" count as unrotated while "90" and "270" count as rotated.
    private fun isRotated(rotation: String?): Boolean {
        // A missing rotation key is treated as unrotated.
        return rotation != null && (rotation.contains("90") || rotation.contains("270"))
    }

    /**
     * 视频校验
     *
     * @return 规则：视频文件存在并且时长在规定时长内
     */
    private fun validVideoPath(filePath: String?, duration: Long?): String? {
        // Null or empty paths and unknown durations are rejected before the range check.
        if (filePath == null || filePath.isEmpty() || duration == null) {
            return null
        }
        val min = minDurationSeconds.toLong()
        val max = maxDurationSeconds.toLong()
        // Integer division truncates. For example, 1999 ms gives 1 and is rejected, 60999 ms gives
        // 60 and is kept, and 61000 ms gives 61 and is rejected.
        return if (min <= duration / 1000 && max >= duration / 1000) {
            filePath
        } else {
            null
        }
    }

    fun getMediaItemList(): List<MediaItem> {
        // Read-only view over the held list, not a copy, so it changes after the next load
        // completes.
        return Collections.unmodifiableList(mediaItems)
    }

    companion object {
        //视频列表
        private val VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        private val PROJECTION_VIDEO_COLUMNS = arrayOf(
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID
        )

        /**
         * 按照视频插入时间降序-查处最新的视频
         */
        private const val SORT_ORDER_DATE_ADDED = MediaStore.Video.Media.DATE_ADDED + " DESC"

        /**
         * 创建相册视频的加载器 (加载全部视频)
         * 视频文件需过滤：路径、时长
         *
         * @param context 上下文
         * @return 视频加载器
         */
        fun createLoader(
            context: Context,
            needVideoLoadWH: Boolean
        ): CursorLoader {
            // A null selection and null arguments query every video; only the duration and path
            // rules filter the result.
            return AlbumMediaVideoLoader(context, null, null, needVideoLoadWH)
        }
    }

    init {
        // The field is assigned here, after the property initializers run, so it exists before any
        // load.
        mediaItems = ArrayList()
    }
}
