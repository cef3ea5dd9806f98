/*
 * Loads images from the MediaStore images table, newest added first, either for every bucket or
 * for one album's bucket, and turns them into MediaItem objects. Each row supplies an id, a path
 * and dimensions. Where the store reports a zero width or height, the dimensions are read from the
 * file's header instead. Rows whose file is not on disk are dropped. As with the album loader, the
 * finished list replaces the held one after the scan, and callers read it through
 * getMediaItemList.
 */
package com.ixrovio.album.loader.loader

import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.loader.content.CursorLoader
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.loader.entity.MediaItem
import java.io.File
import java.util.Collections

/**
 * Description:相册图片数据加载器
 */
internal class AlbumMediaLoader
/**
 * 相册图片浏览加载器
 * @param selection 查询条件
 * @param selectionArgs 专辑Id
 */
constructor(
    context: Context, selection: String, selectionArgs: Array<String>?
) : CursorLoader(
    context, IMAGES_URI, PROJECTION_IMAGE_COLUMNS, selection, selectionArgs, SORT_ORDER_DATE_ADDED
) {
    // Replaced wholesale at the end of each load; read through getMediaItemList.
    private val mediaItems = ArrayList<MediaItem>()

    public override fun loadInBackground(): Cursor? {
        val result = super.loadInBackground()
        val newMediaItems = ArrayList<MediaItem>()
        if (result != null) {
            try {
                while (result.moveToNext()) {
                    val mediaItem = MediaItem()
                    // 返回列的值
                    mediaItem.id = result.getString(result.getColumnIndex(MediaStore.MediaColumns._ID))
                    mediaItem.filePath = result.getString(result.getColumnIndex(MediaStore.MediaColumns.DATA))
                    // A zero in either dimension sends the row to the file decode below instead of
                    // trusting the store.
                    val height = result.getInt(result.getColumnIndex(MediaStore.MediaColumns.HEIGHT))
                    val width = result.getInt(result.getColumnIndex(MediaStore.MediaColumns.WIDTH))
                    // 如果媒体库不存在高宽信息，则直接解码计算
                    if (height == 0 || width == 0) {
                        val options = BitmapFactory.Options()
                        // 只读尺寸
                        options.inJustDecodeBounds = true
                        // With inJustDecodeBounds only the header is parsed and no bitmap is
                        // allocated. If decoding fails, outWidth and outHeight are -1 and the item
                        // keeps those values.
                        BitmapFactory.decodeFile(File(mediaItem.filePath).absolutePath, options)
                        mediaItem.height = options.outHeight
                        mediaItem.width = options.outWidth
                    } else {
                        mediaItem.height = height
                        mediaItem.width = width
                    }
                    // The existence check comes after the dimension step, so a missing file may
                    // still cause a decode attempt before the row is dropped.
                    if (existingFilePath(mediaItem.filePath) != null) {
                        newMediaItems.add(mediaItem)
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        // Any exception inside the loop ends the scan, and the rows collected before it are still
        // published here.
        mediaItems.clear()
        mediaItems.addAll(newMediaItems)
        return result
    }

    /**
     * 本地文件存在并且文件路径有效
     */
    private fun existingFilePath(filePath: String?): String? {
        // Null paths and paths with no file behind them both yield null, which the caller treats
        // as "skip this row".
        if (filePath != null && File(filePath).exists()) {
            return filePath
        }
        return null
    }

    // Read-only view over the held list, not a copy, so it changes after the next load completes.
    fun getMediaItemList(): List<MediaItem> {
        return Collections.unmodifiableList(mediaItems)
    }

    companion object {
        /**
         * The images table already holds only images, so no media_type filter is needed here.
         */
        private val IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        private val PROJECTION_IMAGE_COLUMNS = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT
        )
        /**
         * 按照图片插入时间降序-查处最新的图片
         */
        private const val SORT_ORDER_DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED + " DESC"

        /**
         * The placeholder takes the album's bucket id; the leading space has no effect on the
         * query.
         */
        private const val SELECTION_BUCKET_ID = " bucket_id=?"

        /**
         * 创建相册图片的加载器
         * 图片不会去除长宽度效验
         *
         * @param context 上下文
         * @return 图片加载器
         */
        fun createLoader(
            context: Context, album: Album
        ): CursorLoader {
            // The all-albums case gets an empty selection and an empty argument array, so no
            // bucket filter is applied.
            val selection: String
            var selectionArgs = emptyArray<String>()
            if (!album.isAll()) {
                selection = SELECTION_BUCKET_ID
                selectionArgs = bucketIdArgs(album.id)
            } else {
                selection = ""
            }
            return AlbumMediaLoader(context, selection, selectionArgs)
        }

        /**
         * Wraps the id into the single argument for the bucket_id=? placeholder.
         */
        private fun bucketIdArgs(bucketId: String): Array<String> {
            return arrayOf(bucketId)
        }
    }
}
