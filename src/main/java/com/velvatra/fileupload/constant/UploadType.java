package com.velvatra.fileupload.constant;

/** The form of the upload's input: local paths, raw bytes or content Uris. */
public enum UploadType {
    TYPE_FILEPATH,
    TYPE_BYTEDATA,
    TYPE_URIS
}
