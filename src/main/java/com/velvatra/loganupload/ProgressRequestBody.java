/*
 * Wraps another RequestBody to report upload progress. Content type and length pass straight
 * through. writeTo routes the bytes through a ForwardingSink that counts them and posts the
 * running total, with the total length, to a listener on the Android main thread. A new counting
 * sink is made on each writeTo call, so every write of the body starts again from zero.
 */
package com.velvatra.loganupload;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final UploadProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        AppMethodBeat.i(16601);
        MediaType mediaType = requestBody.contentType();
        AppMethodBeat.o(16601);
        return mediaType;
    }


    @Override
    public long contentLength() throws IOException {
        AppMethodBeat.i(16603);
        long length = requestBody.contentLength();
        AppMethodBeat.o(16603);
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        AppMethodBeat.i(16604);
        // Okio.buffer sits in front of the counting sink, so the counter sees writes only when the
        // buffer emits them, and progress arrives in chunks.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
        AppMethodBeat.o(16604);
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        AppMethodBeat.i(16605);
        ForwardingSink forwardingSink = new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                AppMethodBeat.i(16597);
                // The byte count is added only after super.write returns, so a write that throws
                // is not counted.
                super.write(source, byteCount);
                //增加当前写入的字节数
                bytesWritten += byteCount;
                // A length of 0 makes this branch ask again on every write; -1, an unknown length,
                // is kept and passed to the listener as is.
                if (totalBytes == 0) {
                    //获得contentLength的值，后续不再调用
                    totalBytes = contentLength();
                }
                //回调
                Observable.just(bytesWritten)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            // Each write posts its own event, carrying the running total as it
                            // stood at that write; events may reach the main thread after later
                            // writes have already happened.
                            @Override
                            public void accept(Long aLong) throws Exception {
                                AppMethodBeat.i(16593);
                                notifyProgress(aLong);
                                AppMethodBeat.o(16593);
                            }

                            public void notifyProgress(Long aLong) throws Exception {
                                AppMethodBeat.i(16590);
                                // A null listener is allowed; progress is then dropped.
                                if (progressListener != null) {
                                    progressListener.onProgress(aLong, totalBytes);
                                }
                                AppMethodBeat.o(16590);
                            }
                        });
                AppMethodBeat.o(16597);
            }
        };
        AppMethodBeat.o(16605);
        return forwardingSink;
    }

    /**
     * 包装完成的RequestBody，回调上传进度
     */
    public interface UploadProgressListener {
        /**
         * currentBytes counts from the start of the current writeTo call; totalBytes comes from
         * contentLength.
         */
        void onProgress(long currentBytes, long totalBytes);
    }
}
