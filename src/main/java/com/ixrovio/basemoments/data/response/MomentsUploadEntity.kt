/*
 * Holds everything needed to publish one moment: text, address, coordinates, a type code, an
 * optional topic id, a background image entity, and optional video parameters, remote image URLs,
 * local media items and a voice recording. The constructor copies each argument into the mutable
 * property of the same name. The init body sits between a matching AppMethodBeat.i and
 * AppMethodBeat.o pair that share one number.
 */
package com.ixrovio.basemoments.data.response

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.album.data.AlbumVideoParams
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.basemoments.data.RecordVoiceEntity
import com.ixrovio.lego.entity.XxqPublishMomentsImageEntity

/**
 * The constructor takes lat before lng, while the properties declare lng first, so callers must
 * follow the parameter order.
 */
class MomentsUploadEntity(topicId: Long?, description: String, address: String, type: Int, lat: Double, lng: Double, bgImageUrl: XxqPublishMomentsImageEntity, albumVideoParams: AlbumVideoParams?, imageList: List<String>?, localImage: ArrayList<MediaItem>?, voiceInfo: RecordVoiceEntity?) {
    var description: String
    var address: String
    var bgImageUrl: XxqPublishMomentsImageEntity
    var topicId: Long?
    var albumVideoParams: AlbumVideoParams?
    var imageList: List<String>?
    var localImage: ArrayList<MediaItem>?
    var voiceInfo: RecordVoiceEntity?
    var type: Int
    var lng: Double
    var lat: Double

    /**
     * Nothing is checked or converted here, so null optional arguments stay null on the
     * properties.
     */
    init {
        AppMethodBeat.i(5725)
        this.topicId = topicId
        this.description = description
        this.address = address
        this.type = type
        this.lat = lat
        this.lng = lng
        this.bgImageUrl = bgImageUrl
        this.albumVideoParams = albumVideoParams
        this.imageList = imageList
        this.localImage = localImage
        this.voiceInfo = voiceInfo
        AppMethodBeat.o(5725)
    }
}
