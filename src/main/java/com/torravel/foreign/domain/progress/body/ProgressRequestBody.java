/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and reported
 * to a listener. writeTo wraps the sink, lets the delegate write through it and then flushes.
 * Content type and length are forwarded unchanged.
 */
package com.torravel.foreign.domain.progress.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.torravel.foreign.domain.progress.listener.ProgressListener;

public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private final RequestBody delegate;
    //进度回调接口
    private final ProgressListener progressListener;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;

    /**
     * 构造函数，赋值
     */
    public ProgressRequestBody(RequestBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }
    /**
     * 重写调用实际的请求体的contentType
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     */
    @Override
    public long contentLength() throws java.io.IOException {
        return delegate.contentLength();
    }

    /**
     * 重写进行写入
     */
    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        //包装
        bufferedSink = Okio.buffer(wrapSink(sink));

        //写入
        delegate.writeTo(bufferedSink);

        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 包装
     */
    private Sink wrapSink(Sink sink) {
        // Counts bytes as they pass through. Each writeTo call wraps its own sink, so the count
        // covers that call.
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            // Forwards first and counts afterwards, so progress is reported only once the bytes
            // reach the sink. Example: a 10000-byte body written as 4096, 4096 and 1808 bytes
            // reports 4096/10000, 8192/10000, then 10000/10000 with done true.
            @Override
            public void write(Buffer source, long byteCount) throws java.io.IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and cached; while it stays 0, the
                // lookup repeats on every write.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }

                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (progressListener != null) {
                    // done is true only when the count equals the reported length, so a length of
                    // -1, meaning unknown, never yields done.
                    progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
