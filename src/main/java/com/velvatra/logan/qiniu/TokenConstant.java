/*
 * Codes for the token request. BusinessType strings go into the businessType parameter of
 * QiNiuApi.getToken, and FileType ints go into fileType, with meanings as the inline docs list
 * them.
 */
package com.velvatra.logan.qiniu;

/**
 * 七牛相关常量
 */
public interface TokenConstant {

    /**
     * 业务类型枚举
     */
    interface BusinessType {
        /**
         * xxqLive:直播
         * xxqUser:个人
         * xxqContent:内容
         * bxUser:婚恋个人
         * bxContent:婚恋内容
         * yuerUser:育儿用户
         * yuerContent:育儿内容
         * content:属品
         * bxIm:婚恋私聊
         */
        String XXQ_LIVE = "xxqLive";
        String XXQ_USER = "xxqUser";
        String XXQ_CONTENT = "xxqContent";
        String BX_USER = "bxUser";
        String BX_CONTENT = "bxContent";
        String YUER_USER = "yuerUser";
        String YUER_CONTENT = "yuerContent";
        String CONTENT = "content";
        String BX_IM = "bxIm";
        /**
         * LOG_STREAM_STORAGE and DUBBING_VIDEO are not part of the list in the doc comment above.
         */
        String LOG_STREAM_STORAGE = "log_stream_storage";


        String DUBBING_VIDEO = "dubbingVideo";
    }

    interface FileType {
        /**
         * fileType:
         * 1:图片
         * 2:音频
         * 3:视频
         * 4:直播
         */
        int FILE_TYPE_ONE = 1;
        /**
         * Values 1 to 4 follow the order of the doc list above; the constant names carry only the
         * number.
         */
        int FILE_TYPE_TWO = 2;
        int FILE_TYPE_THREE = 3;
        int FILE_TYPE_FOUR = 4;
    }
}
