/*
 * Binds each Album to an album_item_album row, showing an icon-font arrow, a cover loaded from
 * coverPath, and the name followed by the count in parentheses. The base adapter holds the list
 * passed in and calls convert for each row it shows.
 */
package com.ixrovio.album.adapter

import android.widget.ImageView
import android.widget.TextView
import com.ixrovio.album.R
import com.ixrovio.album.loader.entity.Album
import com.ixrovio.album.util.AlbumImageLoader
import com.ixrovio.lego.iconfont.IconFontUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class AlbumAdapter(c: MutableList<Album>) : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.album_item_album, c) {

    override fun convert(viewHolder: BaseViewHolder, album: Album) {
        val ivFirstImage = viewHolder.getView<ImageView>(R.id.ivFirstImage)
        val tvAlbumName = viewHolder.getView<TextView>(R.id.tvAlbumName)
        IconFontUtils.applyIconFont(viewHolder.getView<TextView>(R.id.tvArrow))
        // For example, a display name of Camera with count 12 shows as "Camera(12)".
        tvAlbumName.text = (album.mDisplayName + "(" + album.count + ")")
        AlbumImageLoader.loadImage(album.coverPath, ivFirstImage)
    }
}
