/*
 * Holds one media entry from the Android MediaStore, used as a row in an album picker list.
 * valueOf and valueOfNoDuration build an item from a query cursor row, reading bucket, id, MIME
 * type, size, dimensions and file path. The constructor then derives a content URI from the MIME
 * type and id, and starts cropUri equal to it. Items travel between components as Parcelable, so
 * writeToParcel and the parcel constructor must keep the same field order. Equality and hashing
 * use only id and cropUri, and getItemType lets a multi-type list adapter tell the capture
 * placeholder from ordinary items.
 */
package com.velvatra.android.luxalbum.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.recycleview.entity.MultiItemEntity;
import com.velvatra.android.luxalbum.helper.MimeType;

import java.io.File;

/**
 * 媒体实体类
 */
public class AlbumItem implements Parcelable, MultiItemEntity {

    /**
     * Values returned by getItemType: 1 for the capture placeholder, 2 for every other item.
     */
    public static final int TYPE_CAPTURE = 1;
    public static final int TYPE_PHOTO = 2;

    // ID of the capture item
    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";

    public long bucketId;
    public long id;
    public String mimeType;
    public int width;
    public int height;
    public Uri uri;
    /**
     * Set equal to uri when the item is built from a cursor. It takes part in equals and hashCode,
     * so changing it while the item sits in a hash-based collection changes how it is found.
     */
    public Uri cropUri; //标注裁剪后的uri
    public long size;
    // maybe 0 for image
    public long duration;
    /**
     * Not written to or read from the parcel, so an item rebuilt from a Parcel always has gray
     * false.
     */
    public boolean gray;
    /**
     * Set to "" by valueOf when no file exists at the stored path.
     */
    public String path;

    private AlbumItem(long bucketId, long id, String mimeType, long size, long duration, int width, int height, String path) {
        AppMethodBeat.i(3754);
        this.bucketId = bucketId;
        this.id = id;
        // mimeType must be set before isImage and isVideo run below, since both read it to pick
        // the base URI.
        this.mimeType = mimeType;

        this.width = width;
        this.height = height;

        // If isImage is true the images collection is used, if isVideo is true the video
        // collection, and the generic external files collection otherwise. withAppendedId then
        // adds the id as the last path segment, so id 42 ends the URI with "/42".
        Uri contentUri;
        if (isImage()) {
            contentUri = Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.path = path;
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.cropUri = uri;
        this.size = size;
        this.duration = duration;
        AppMethodBeat.o(3754);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other makes every later field read the wrong value.
     */
    private AlbumItem(Parcel source) {
        AppMethodBeat.i(3755);
        bucketId = source.readLong();
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        cropUri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
        width = source.readInt();
        height = source.readInt();
        path = source.readString();
        AppMethodBeat.o(3755);
    }

    /**
     * Leaves every field at its default: id 0, uris, path and mimeType null.
     */
    public AlbumItem() {
    }

    /**
     * 构建 Item 实例
     */
    public static AlbumItem valueOf(Cursor cursor) {
        AppMethodBeat.i(3756);
        // A null path is swapped for "" before the File is made, and a path whose file does not
        // exist is also replaced by "".
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        File file = new File(path == null ? "" : path);
        if (!file.exists()) {
            path = "";
        }
        AlbumItem albumItem = new AlbumItem(
                cursor.getLong(cursor.getColumnIndex("bucket_id")),
                cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)),
                cursor.getString(cursor.getColumnIndex("mime_type")),
                cursor.getLong(cursor.getColumnIndex("_size")),
                cursor.getLong(cursor.getColumnIndex("duration")),

                cursor.getInt(cursor.getColumnIndex("width")),
                cursor.getInt(cursor.getColumnIndex("height")),
                path);
        AppMethodBeat.o(3756);
        return albumItem;
    }

    /**
     * 构建 Item 实例（不读取时长）
     */
    public static AlbumItem valueOfNoDuration(Cursor cursor) {
        // Differs from valueOf in two ways: duration is fixed at 0, and the "_data" path is kept
        // as read, with no existence check, so it may be null or name a missing file.
        AppMethodBeat.i(3757);
        AlbumItem albumItem = new AlbumItem(
                cursor.getLong(cursor.getColumnIndex("bucket_id")),
                cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)),
                cursor.getString(cursor.getColumnIndex("mime_type")),
                cursor.getLong(cursor.getColumnIndex("_size")),
                0,

                cursor.getInt(cursor.getColumnIndex("width")),
                cursor.getInt(cursor.getColumnIndex("height")),
                cursor.getString(cursor.getColumnIndex("_data")));
        AppMethodBeat.o(3757);
        return albumItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match the Parcel constructor: bucketId, id, mimeType, uri, cropUri, size,
        // duration, width, height, path.
        AppMethodBeat.i(3758);
        parcel.writeLong(bucketId);
        parcel.writeLong(id);
        parcel.writeString(mimeType);
        parcel.writeParcelable(uri, 0);
        parcel.writeParcelable(cropUri, 0);
        parcel.writeLong(size);
        parcel.writeLong(duration);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(path);
        AppMethodBeat.o(3758);
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getCropUri() {
        return cropUri;
    }

    /**
     * Whether the item is a capture item
     */
    public boolean isCapture() {
        // The capture placeholder is recognised only by an id of -1.
        return id == ITEM_ID_CAPTURE;
    }

    /**
     * jpg,png..
     *
     * @return true -> it's a image media type.
     */
    public boolean isImage() {
        AppMethodBeat.i(3759);
        boolean isImage = MimeType.isImage(mimeType);
        AppMethodBeat.o(3759);
        return isImage;
    }

    /**
     * 是否是 gif 图片
     *
     * @return true -> it's a gif type image
     */
    public boolean isGif() {
        AppMethodBeat.i(3760);
        boolean isGif = MimeType.isGif(mimeType);
        AppMethodBeat.o(3760);
        return isGif;
    }

    // mp4,...
    public boolean isVideo() {
        AppMethodBeat.i(3761);
        boolean isVideo = MimeType.isVideo(mimeType);
        AppMethodBeat.o(3761);
        return isVideo;
    }

    /**
     * 判断是否相等
     */
    @Override
    public boolean equals(Object obj) {
        AppMethodBeat.i(3762);
        // Anything that is not an AlbumItem, null included, is unequal.
        if (!(obj instanceof AlbumItem)) {
            AppMethodBeat.o(3762);
            return false;
        }
        // With the same id, one null cropUri and one non-null cropUri make the items unequal, and
        // two different cropUris do too, so a cropped copy counts as a separate item.
        AlbumItem other = (AlbumItem) obj;
        // id 相同且裁剪后的 uri 相同（或都为空），就认为相同
        boolean result = this.id == other.id && (this.cropUri != null && this.cropUri.equals(other.getCropUri()) || (cropUri == null && other.getCropUri() == null));
        AppMethodBeat.o(3762);
        return result;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields equals checks, which keeps the two consistent. For id 7 and a
        // null cropUri: 31*1+7 = 38, then 31*38+0 = 1178.
        AppMethodBeat.i(3763);
        int result = 1;
        result = 31 * result + Long.valueOf(id).hashCode();
        result = 31 * result + (cropUri != null ? cropUri.hashCode() : 0);
        AppMethodBeat.o(3763);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        AppMethodBeat.i(3764);
        int itemType = isCapture() ? TYPE_CAPTURE : TYPE_PHOTO;
        AppMethodBeat.o(3764);
        return itemType;
    }

    @Override
    public String toString() {
        // cropUri and gray are not included in this text.
        AppMethodBeat.i(3765);
        String str = "AlbumItem{" +
                "bucketId=" + bucketId +
                ", id=" + id +
                ", mimeType='" + mimeType + '\'' +
                ", uri=" + uri +
                ", size=" + size +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", path=" + path +
                '}';
        AppMethodBeat.o(3765);
        return str;
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the private Parcel constructor.
     */
    public static final Creator<AlbumItem> CREATOR;

    static {
        AppMethodBeat.i(3767);
        CREATOR = new Creator<AlbumItem>() {
            @Override
            public AlbumItem createFromParcel(Parcel source) {
                AppMethodBeat.i(3753);
                AppMethodBeat.i(3751);
                AlbumItem albumItem = new AlbumItem(source);
                AppMethodBeat.o(3751);
                AppMethodBeat.o(3753);
                return albumItem;
            }

            @Override
            public AlbumItem[] newArray(int size) {
                AppMethodBeat.i(3752);
                AlbumItem[] albumItemArray = new AlbumItem[size];
                AppMethodBeat.o(3752);
                return albumItemArray;
            }
        };
        AppMethodBeat.o(3767);
    }

    /**
     * Builds a file-scheme Uri from path rather than a MediaStore content URI. path must be
     * non-null, since new File(null) throws NullPointerException; an empty path gives a Uri for an
     * empty file path.
     */
    public Uri getContentUri() {
        AppMethodBeat.i(3766);
        Uri fromFile = Uri.fromFile(new File(path));
        AppMethodBeat.o(3766);
        return fromFile;
    }

    /**
     * Changes only path; uri and cropUri keep pointing at the MediaStore entry.
     */
    public void setFilePath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

}
