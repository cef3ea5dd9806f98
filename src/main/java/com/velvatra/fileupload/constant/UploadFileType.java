/*
 * Integer file-kind codes; buildKey picks a path builder based on them.
 */
package com.velvatra.fileupload.constant;

public interface UploadFileType {

    int typeImage = 1;
    int typeVideo = 2;
    int typeAudio = 3;
    int typeOther = 4;
}
