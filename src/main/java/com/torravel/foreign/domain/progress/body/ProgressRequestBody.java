package com.torravel.foreign.domain.progress.body;

import e.c0;
import e.w;

import f.c_2;
import f.d_2;
import f.g_2;
import f.l;
import f.s;

import com.torravel.foreign.domain.progress.listener.ProgressListener;

/**
 * Wraps another body and reports each chunk written through it to progressListener. Content type
 * and length come straight from the delegate.
 */
public class ProgressRequestBody extends c0 {
    //实际的待包装请求体
    private final c0 delegate;
    //进度回调接口
    private final ProgressListener progressListener;
    //包装完成的BufferedSink
    private d_2 bufferedSink;

    /**
     * 构造函数，赋值
     */
    public ProgressRequestBody(c0 delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }
    /**
     * 重写调用实际的请求体的contentType
     */
    @Override
    public w contentType() {
        return delegate.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     */
    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    /**
     * 重写进行写入
     */
    @Override
    public void writeTo(d_2 sink) {
        if (bufferedSink == null) {
            //包装
            bufferedSink = l.a(wrapSink(sink));
        }

        //写入
        delegate.writeTo(bufferedSink);

        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 包装
     */
    private s wrapSink(s sink) {
        // Counts bytes as they pass through. The count covers the whole life of this wrapper, not
        // a single writeTo call.
        return new g_2(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(c_2 source, long byteCount) {
                // Bytes are forwarded before they are counted, so a write that throws is never
                // reported to the listener.
                super.write(source, byteCount);
                // The length is read on the first write. If that read gives 0, it is read again on
                // the next write.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }

                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (progressListener != null) {
                    // done is true only when the running total equals the cached length exactly.
                    // For example, writes of 4096, 4096 and 1808 against 10000 report done only on
                    // the third write.
                    progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
