/*
 * Wraps an OkHttp RequestBody so an upload can report progress. Content type and length are
 * delegated to the wrapped body. writeTo routes the write through a ForwardingSink that counts
 * bytes, and after each chunk it posts the running count and the total to the Android main thread
 * through RxJava, where the listener's onProgress runs.
 */
package com.velvatra.logan;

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

/**
 * 包装完成的RequestBody
 */
class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private final RequestBody requestBody;
    //进度回调接口
    private final UploadProgressListener progressListener;

    /**
     * 构造函数，赋值
     *
     * @param requestBody      待包装的请求体
     * @param progressListener 回调接口
     */
    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener progressListener) {
        // The body whose bytes are actually sent; this wrapper only counts them on their way
        // through.
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    /**
     * 重写调用实际的请求体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装完成的BufferedSink
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        //写入
        requestBody.writeTo(bufferedSink);

        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 包装
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        // A new sink with fresh counters is made on each writeTo, so a body that is written again
        // starts counting from 0.
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The chunk is passed on before it is counted, so the count covers only bytes the
                // real sink has accepted.
                super.write(source, byteCount);

                //增加当前写入的字节数
                bytesWritten += byteCount;
                // The total is fetched on the first chunk. An unknown length of -1 is also cached,
                // but a length of 0 would be fetched again on every chunk.
                if (totalBytes == 0) {
                    //获得contentLength的值，后续不再调用
                    totalBytes = contentLength();
                }
                //回调，如果contentLength()不知道长度，会返回-1
                Observable.just(bytesWritten)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            // For a 20000-byte body written in chunks of 8192, 8192 and 3616, this
                            // receives 8192, 16384 and then 20000.
                            @Override
                            public void accept(Long o) throws Exception {
                                reportProgress(o);
                            }

                            public void reportProgress(Long o) throws Exception {
                                // With a null listener the bytes are still written; only the
                                // callbacks are skipped.
                                if (progressListener != null) {
                                    progressListener.onProgress(o, totalBytes);
                                }
                            }
                        });
            }
        };
    }

    public interface UploadProgressListener {
        /**
         * Called on the main thread. The total is -1 when the wrapped body's length is unknown.
         */
        void onProgress(long currentBytesCount, long totalBytesCount);
    }
}
