/*
 * Loads image albums from the MediaStore files table on a background thread and turns the cursor
 * rows into Album objects, which are held in a list the caller reads after a load finishes. The
 * companion's createLoader picks the query by platform level. Before Q, the database groups rows
 * by bucket and supplies a COUNT(*) per bucket. From Q on, one row comes back per image and
 * loadInBackground folds those rows into albums itself. Each load builds a fresh list, swaps it
 * into the held list, and hands the raw cursor back to CursorLoader unchanged.
 */
package com.ixrovio.album.loader.loader

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.loader.content.CursorLoader
import com.ixrovio.album.loader.entity.Album
import java.util.Collections

/**
 * Description:
 * 相册列表数据加载器
 */

internal class AlbumLoader @SuppressLint("Recycle") constructor(
    context: Context, projection: Array<String>,
    selection: String, selectionArgs: Array<String>
) : CursorLoader(
    context, FILES_URI, projection, selection, selectionArgs, SORT_ORDER_DATE_TAKEN
) {
    /**
     * Filled only at the end of each load by clearing it and adding the finished list, so it holds
     * the result of the latest completed load.
     */
    private val albums = ArrayList<Album>()
    public override fun loadInBackground(): Cursor? {
        val result = super.loadInBackground()
        val newAlbum = ArrayList<Album>()
        if (result != null) {
            try {
                while (result.moveToNext()) {
                    val album = Album()
                    // If the bucket id column is absent from the cursor, every row is skipped and
                    // the album list ends up empty.
                    var bucketIdColIdx = result.getColumnIndex(BUCKET_ID_COLUMN)
                    if (bucketIdColIdx != -1) {
                        album.id = result.getString(bucketIdColIdx)
                    } else {
                        continue
                    }

                    // getColumnIndex gives -1 for a missing column and getString(-1) throws. The
                    // catch around the whole loop then ends the scan early, keeping the albums
                    // gathered so far.
                    val pathColIdx = result.getColumnIndex(MediaStore.MediaColumns.DATA)
                    album.coverPath = result.getString(pathColIdx)
                    val displayNameColIdx = result.getColumnIndex(BUCKET_NAME_COLUMN)
                    album.mDisplayName = result.getString(displayNameColIdx)
                    val countColIdx = result.getColumnIndex(COUNT_COLUMN)
                    // Only the pre-Q projection aliases COUNT(*) as count, so this branch is taken
                    // before Q and the else branch from Q on.
                    if (countColIdx != -1) {
                        album.count = result.getLong(countColIdx)
                    } else {
                        // Without a count column (Q on) each image is a row, newest first: the
                        // bucket's first row is its album and cover, each later one adds to its count.
                        val known = newAlbum.find { it.id == album.id }
                        // Worked example: three rows in bucket A. The first row creates the album
                        // with count 1, and the next two find it and raise it to 3. The find is a
                        // linear scan over the albums built so far.
                        if (known != null) {
                            known.count++
                            continue
                        }
                        album.count = 1
                    }
                    newAlbum.add(album)
                }
            } catch (ignored: Exception) {
            }
        }
        // Swapping after the loop means a load that stops on an exception still publishes whatever
        // rows were read before it.
        albums.clear()
        albums.addAll(newAlbum)
        // The cursor goes back to CursorLoader for delivery, with its position left past the last
        // row read.
        return result
    }

    /**
     * A read-only view over the held list rather than a copy, so it reflects the next completed
     * load.
     */
    fun getAlbumList(): List<Album> {
        return Collections.unmodifiableList(albums)
    }

    companion object {
        private const val COUNT_COLUMN = "count"
        /**
         * The files table holds every media type, so both selections filter on media_type to keep
         * images only.
         */
        private val FILES_URI: Uri = MediaStore.Files.getContentUri("external")
        //投影 查询查询中返回列的名称
        private val PROJECTION_BUCKET_COLUMNS = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            COUNT_COLUMN
        )

        /**
         * The COUNT(*) aggregate only makes sense together with the GROUP BY carried in
         * SELECTION_GROUP_BY_BUCKET, giving one row per bucket with its image count.
         */
        private val PROJECTION_BUCKET_COUNT = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*) AS " + COUNT_COLUMN
        )

        /**
         * Has no count column, so the count index is -1 and loadInBackground counts rows per
         * bucket instead.
         */
        private val PROJECTION_BUCKET_MIME_TYPE = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE
        )
        private const val BUCKET_ID_COLUMN = MediaStore.Images.ImageColumns.BUCKET_ID
        private const val BUCKET_NAME_COLUMN =
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME

        //我们只搜索至少有一个图像的图像专辑
        //选择参数
        private var SELECTION_GROUP_BY_BUCKET = "media_type=? AND _size>0) GROUP BY (bucket_id"

        //我们只搜索至少有一个图像的图像专辑
        private var SELECTION_MEDIA_TYPE = "media_type=? AND _size>0"

        //按日期倒序查询
        private var SORT_ORDER_DATE_TAKEN = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC"

        /**
         * Turns the media type constant into the single argument for the media_type=? placeholder.
         */
        private fun intArgs(value: Int): Array<String> {
            return arrayOf(value.toString())
        }

        /**
         * 根据build值创建对应的加载器
         *
         * @param context 上下文
         * @return 加载器
         */
        fun createLoader(context: Context): CursorLoader {
            // The pre-Q selection closes the WHERE parenthesis and appends GROUP BY (bucket_id.
            // This relies on the provider wrapping the selection in parentheses. From Q on, a
            // plain filter is used instead.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                AlbumLoader(
                    context,
                    PROJECTION_BUCKET_COUNT,
                    SELECTION_GROUP_BY_BUCKET,
                    intArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                )
            } else {
                AlbumLoader(
                    context,
                    PROJECTION_BUCKET_MIME_TYPE,
                    SELECTION_MEDIA_TYPE,
                    intArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                )
            }
        }
    }
}
