package com.velvatra.android.luxalbum.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the crop bar stood, in px, so that a later crop screen shows it again: the thumbnail
 * list's scroll and the two handles' distances from the bar's ends. All zero means uncropped.
 */
public class VideoCropSeekBarBean implements Parcelable {
    public float positionOffsetPx;
    public float seekBarStartOffset;
    public float seekBarEndOffset;

    public VideoCropSeekBarBean() {
    }

    protected VideoCropSeekBarBean(Parcel in) {
        positionOffsetPx = in.readFloat();
        seekBarStartOffset = in.readFloat();
        seekBarEndOffset = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(positionOffsetPx);
        dest.writeFloat(seekBarStartOffset);
        dest.writeFloat(seekBarEndOffset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoCropSeekBarBean> CREATOR = new Creator<VideoCropSeekBarBean>() {
        @Override
        public VideoCropSeekBarBean createFromParcel(Parcel in) {
            return new VideoCropSeekBarBean(in);
        }

        @Override
        public VideoCropSeekBarBean[] newArray(int size) {
            return new VideoCropSeekBarBean[size];
        }
    };
}
