/*
 * Integer codes for reporting room, stream, audio, video and network events, grouped by leading
 * digits: 21 for joining a room, 22 for publishing and subscribing, 31 for audio, 32 for video and
 * 40 for network.
 */
package com.velvatra.sona.report;

public interface ReportCode {

    //加入房间
    int joinRoomFailed = 21002;
    /**
     * Sign distinguishes codes; for example, 21002 and -21002 are different constants.
     */
    int joinRoomRetry = -21002;
    int joinRoomTimeout = -21003;
    int joinRoomCancelled = -21004;
    int joinRoomSuccess = 21004;
    int joinRoomResumed = 21005;

    //推流，推视频或者推音频
    int publishStart = 22001;
    int publishSuccess = 22002;
    int publishFailed = -22002;
    int publishTimeout = -22004;
    int publishResumed = 22004;
    int unpublishSuccess = 22005;

    //拉流，拉视频或者拉音频
    int subscribeStart = 22006;
    int subscribeSuccess = 22007;
    int subscribeFailed = -22007;

    //网络错误
    int networkError = -40001;

    //纯音频
    int audioStart = 31001;
    int audioFailed = -31001;
    int audioTimeout = -31003;

    //视频流
    int videoFailed = -32001;
    int videoTimeout = -32002;
    int videoStart = 32003;
    int videoResumed = 32004;
    int videoStopped = 32005;
    int videoSwitched = 32006;
}
