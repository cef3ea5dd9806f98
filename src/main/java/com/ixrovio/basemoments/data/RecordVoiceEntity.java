/*
 * Holds a recorded voice clip's file path, its duration and a topic id, and implements Parcelable
 * so Android can pass it through a Parcel, for example inside an Intent or Bundle. writeToParcel
 * writes the three fields. CREATOR rebuilds an instance through the protected Parcel constructor,
 * which must read the fields back in the same order: string, long, long. Most Parcel-related
 * bodies are wrapped in a pair of AppMethodBeat.i and AppMethodBeat.o calls that carry the same
 * number.
 */
package com.ixrovio.basemoments.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bx.soraka.trace.core.AppMethodBeat;

public class RecordVoiceEntity implements Parcelable {
    private String voiceFilePath;
    private long voiceDuration;
    private long topicId;

    /**
     * Leaves the path null and both numbers zero until the setters fill them.
     */
    public RecordVoiceEntity() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a Parcel has no field names,
     * so reordering either side would put values into the wrong fields.
     */
    protected RecordVoiceEntity(Parcel in) {
        AppMethodBeat.i(1085);
        voiceFilePath = in.readString();
        voiceDuration = in.readLong();
        topicId = in.readLong();
        AppMethodBeat.o(1085);
    }

    /**
     * Assigned in the static block below rather than inline; Android looks up this public static
     * field by name to unparcel the class.
     */
    public static final Creator<RecordVoiceEntity> CREATOR;

    static {
        AppMethodBeat.i(1092);
        CREATOR = new Creator<RecordVoiceEntity>() {
            @Override
            public RecordVoiceEntity createFromParcel(Parcel in) {
                AppMethodBeat.i(1082);
                RecordVoiceEntity entity = readEntity(in);
                AppMethodBeat.o(1082);
                return entity;
            }

            @Override
            public RecordVoiceEntity[] newArray(int size) {
                AppMethodBeat.i(1080);
                RecordVoiceEntity[] entities = newEntityArray(size);
                AppMethodBeat.o(1080);
                return entities;
            }

            // createFromParcel delegates here, and this method only calls the Parcel constructor.
            public RecordVoiceEntity readEntity(Parcel in) {
                AppMethodBeat.i(1077);
                RecordVoiceEntity entity = new RecordVoiceEntity(in);
                AppMethodBeat.o(1077);
                return entity;
            }

            // newArray delegates here; every slot of the new array starts as null.
            public RecordVoiceEntity[] newEntityArray(int size) {
                return new RecordVoiceEntity[size];
            }
        };
        AppMethodBeat.o(1092);
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes path, duration and topic id in the order the Parcel constructor reads them; a
        // null path is written and read back as null.
        AppMethodBeat.i(1090);
        dest.writeString(voiceFilePath);
        dest.writeLong(voiceDuration);
        dest.writeLong(topicId);
        AppMethodBeat.o(1090);
    }

}
