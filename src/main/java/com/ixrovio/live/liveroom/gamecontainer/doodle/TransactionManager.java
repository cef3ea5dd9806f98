/*
 * Turns locally drawn points into protobuf line messages and parses incoming ones. Each outgoing
 * message is sent both over the RTS conference channel and to the server. Points pile up in a
 * buffer through addPoint or appendPoint until addAndSendPoint packs them, with the channel's
 * color and width, into a draw message. clean sends a clear message instead. sendLine empties the
 * buffer and advances the sequence after every send, so each message carries only the points added
 * since the previous one.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ixrovio.baselive.user.LiveUserManager;
import com.ixrovio.live.liveroom.common.data.api.LiveApi;
import com.ixrovio.live.liveroom.gamecontainer.doodle.board.LiveRTSDriver;
import com.velvatra.mercury.library.whiteboard.RTSConference;
import com.velvatra.mercury.library.whiteboard.RTSConferenceData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * 负责白板笔迹的收发
 */
public class TransactionManager {
    private static final String TAG = "TransactionManager";
    private String conferenceId;
    private String roomId;
    private String whiteboardId;
    /**
     * Group id of outgoing lines. Only clean changes it, so all draws between two cleans share one
     * group.
     */
    private int lineIndex;
    /**
     * Index of the next message within the current group. clean resets it to 0 and sendLine
     * increments it after each send.
     */
    private int sequence = 0;
    /**
     * Last group id seen in a line received from this conference.
     */
    private int groupId = 0;
    /**
     * Points waiting for the next send; sendLine clears it.
     */
    private List<DoodleData.XYZWhiteBoardPoint> points = new ArrayList<>(1000);

    public TransactionManager(String conferenceId, String roomId, String whiteboardId) {
        AppMethodBeat.i(25882);
        this.lineIndex = 0;
        this.conferenceId = conferenceId;
        this.roomId = roomId;
        this.whiteboardId = whiteboardId;
        AppMethodBeat.o(25882);
    }

    public void addPoint(float x, float y) {
        AppMethodBeat.i(25883);
        DoodleData.XYZWhiteBoardPoint point = DoodleData.XYZWhiteBoardPoint.newBuilder()
                .setX(x)
                .setY(y)
                .setTimestamp(System.currentTimeMillis())
                .build();
        points.add(point);
        AppMethodBeat.o(25883);
    }

    /**
     * Same as addPoint: it buffers the point with the current time and sends nothing.
     */
    public void appendPoint(float x, float y) {
        AppMethodBeat.i(25884);
        DoodleData.XYZWhiteBoardPoint point = DoodleData.XYZWhiteBoardPoint.newBuilder()
                .setX(x)
                .setY(y)
                .setTimestamp(System.currentTimeMillis())
                .build();
        points.add(point);
        AppMethodBeat.o(25884);
    }

    /**
     * Buffers the final point, then sends every buffered point as one draw line. For example,
     * after two addPoint calls and this call, message 0 carries three points and the next send
     * uses index 1.
     */
    public void addAndSendPoint(DoodleChannel channel, float x, float y) {
        AppMethodBeat.i(25885);
        DoodleData.XYZWhiteBoardPoint point = DoodleData.XYZWhiteBoardPoint.newBuilder()
                .setX(x)
                .setY(y)
                .setTimestamp(System.currentTimeMillis())
                .build();
        points.add(point);
        DoodleData.XYZWhiteBoardLine line = DoodleData.XYZWhiteBoardLine.newBuilder()
                .setGroupId(lineIndex)
                .setIndex(sequence)
                .setColor(channel.getColor())
                .setStrokeWidth(channel.getStrokeWidth())
                .setType(DoodleData.XYZWhiteBoardLine.Type.Draw)
                .addAllPoints(points)
                .build();
        sendLine(line);
        AppMethodBeat.o(25885);
    }

    /**
     * Pre-incrementing lineIndex puts the clean message and all later draws in a new group, with
     * the index starting again at 0.
     */
    public void clean() {
        AppMethodBeat.i(25886);
        sequence = 0;
        DoodleData.XYZWhiteBoardLine line = DoodleData.XYZWhiteBoardLine.newBuilder()
                .setGroupId(++lineIndex)
                .setIndex(sequence)
                .setColor("")
                .setStrokeWidth(0)
                .setType(DoodleData.XYZWhiteBoardLine.Type.Clean)
                .build();
        sendLine(line);
        AppMethodBeat.o(25886);
    }

    /**
     * 通过RTS发送，并上传到服务器
     */
    public void sendLine(DoodleData.XYZWhiteBoardLine line) {
        AppMethodBeat.i(25887);
        byte[] data = line.toByteArray();
        // A new conference object is built for each send, tagged with the current user id and this
        // conference id.
        RTSConference conf = new RTSConference(
                LiveUserManager.getInstance().getUid(),
                conferenceId,
                "",
                TransactionManager::onConferenceData,
                ""
        );
        RTSConferenceData conferenceData = new RTSConferenceData(conf, data, LiveUserManager.getInstance().getUid());
        LiveRTSDriver.Companion.getInstance().submitSecondaryData(conferenceData);
        Log.i(TAG, "SEND DATA = " + sequence + ", BYTES = " + data.length
                + ", POINTS = " + points.size());
        // ISO-8859-1 maps each byte to one character, so the binary protobuf fits in a string
        // without loss. lineIndex and sequence are read here, before the increment below.
        LiveApi.INSTANCE.uploadDrawStream(roomId, whiteboardId,
                lineIndex, sequence, new String(data, StandardCharsets.ISO_8859_1))
                .subscribe();
        // Only a clean message also triggers the confirm request.
        if (line.getType() == DoodleData.XYZWhiteBoardLine.Type.Clean) {
            LiveApi.INSTANCE.confirmDrawStream(roomId, whiteboardId).subscribe();
        }
        // Because the buffer is cleared here, a clean message also drops any points that were
        // buffered but not yet sent.
        points.clear();
        sequence++;
        AppMethodBeat.o(25887);
    }

    /**
     * Returns the parsed line only when it came from this conference. Messages from another
     * conference, or that fail to parse, give null.
     */
    public DoodleData.XYZWhiteBoardLine receiveLine(String cid, byte[] message) {
        AppMethodBeat.i(25888);
        DoodleData.XYZWhiteBoardLine line = null;
        try {
            line = DoodleData.XYZWhiteBoardLine.parseFrom(message);
            Log.i(TAG, "RECEIVE DATA = " + line.getIndex() + ", BYTES = " + message.length
                    + ", POINTS = " + line.getPointsCount());
            if (cid.equals(conferenceId)) {
                int rGroupId = line.getGroupId();
                if (rGroupId != groupId) {
                    groupId = rGroupId;
                }
                AppMethodBeat.o(25888);
                return line;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            Log.e(TAG, "RECEIVE DATA ERROR");
        }
        AppMethodBeat.o(25888);
        return null;
    }

    /**
     * Returns the list unchanged for this conference and null for any other.
     */
    public List<DoodleData.XYZWhiteBoardLine> filterLines(String cid, List<DoodleData.XYZWhiteBoardLine> lines) {
        AppMethodBeat.i(25889);
        if (cid.equals(conferenceId)) {
            AppMethodBeat.o(25889);
            return lines;
        }
        AppMethodBeat.o(25889);
        return null;
    }

    /**
     * Callback handed to each outgoing conference; it does nothing.
     */
    private static Unit onConferenceData(RTSConferenceData p) {
        return null;
    }

}
