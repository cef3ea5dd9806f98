/*
 * Holds one media bucket's id, cover path, name and item count. Instances come from an album
 * cursor row through valueOf, or from a Parcel when passed between screens. The special id
 * ALBUM_ID_ALL marks the album that spans every bucket. That album shows a fixed name, and only
 * the count can change after creation.
 */
package com.velvatra.android.luxalbum.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media folder (bucket) of the device, or the "all media" album that spans every bucket.
 */
public class Album implements Parcelable {

    /**
     * The id string "-1" marks the all-media album, and isAll tests for it by string equality.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    /**
     * Shown for the all-media album in place of any bucket name the row carried.
     */
    public static final String ALBUM_NAME_ALL = "相机胶卷";
    /**
     * Name of the per-bucket item count column that valueOf reads.
     */
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final String coverPath;
    private final String displayName;
    /**
     * Not final, so addCaptureCount can raise it.
     */
    private long count;

    public Album(String id, String coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, cover, name, count. Changing
     * one order without the other mixes up the fields.
     */
    protected Album(Parcel source) {
        id = source.readString();
        coverPath = source.readString();
        displayName = source.readString();
        count = source.readLong();
    }

    /** Reads the row the cursor stands on, in the columns AlbumLoader returns. */
    public static Album valueOf(Cursor cursor) {
        // The row must carry all four columns. getColumnIndex gives -1 for a missing column, and
        // the cursor getters can't read from that index.
        return new Album(
                cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex("_data")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    /**
     * Adds one after a photo is captured, for example 12 to 13, which also makes isEmpty false for
     * an album that had 0.
     */
    public void addCaptureCount() {
        count++;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /**
     * True only when the count is exactly zero.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * The all-media album always returns ALBUM_NAME_ALL. Any other album returns its bucket name.
     */
    public String getDisplayName(Context context) {
        if (isAll()) {
            return ALBUM_NAME_ALL;
        }
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    /**
     * Lets Android rebuild an Album from a Parcel through the protected constructor.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
