package com.torravel.foreign.domain.progress.listener;

/**
 * Called on the thread that writes the body, once per chunk. currentBytes is a running total, not
 * the size of the latest chunk.
 */
public interface ProgressListener {
    /**
     * 进度更新
     * @param currentBytes 当前已经读取多少字节
     * @param contentLength 全部字节长度
     * @param done 是否读取完成
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
