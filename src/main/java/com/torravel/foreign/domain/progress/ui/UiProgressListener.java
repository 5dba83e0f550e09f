/*
 * Adapts progress callbacks, which may arrive on any writer thread, to the main thread. onProgress
 * packs each report into a ProgressModel message for a handler bound to the main looper, and the
 * handler then calls onReset, onUpdate or onComplete. Messages are queued in send order, so the
 * main thread sees a reset before the first update and a completion right after the update that
 * reports done. Subclasses must implement onUpdate; the other two callbacks default to doing
 * nothing.
 */
package com.torravel.foreign.domain.progress.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.torravel.foreign.domain.progress.listener.ProgressListener;
import com.torravel.foreign.domain.progress.model.ProgressModel;

public abstract class UiProgressListener implements ProgressListener {

    /**
     * 是否开始
     */
    private boolean started = false;

    /**
     * The handler holds the listener only through a WeakReference, while the listener keeps the
     * handler in this final field, created at construction with the main looper.
     */
    private final Handler handler = new ProgressHandler(Looper.getMainLooper(),this);

    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done) {
        // started is set on the first report and never cleared, so one instance sends RESET only
        // once even if it is reused for a second transfer.
        if(!started){
            started= true;
            Message message;
            message = Message.obtain();
            // Each message gets its own ProgressModel, so a later report cannot change a value
            // that is still queued.
            message.obj = new ProgressModel(currentBytes, contentLength, done);
            message.what = ProgressHandler.RESET;
            handler.sendMessage(message);
        }

        Message message;
        //更新进度
        message = Message.obtain();
        message.obj = new ProgressModel(currentBytes, contentLength, done);
        message.what = ProgressHandler.UPDATE;
        handler.sendMessage(message);

        //完成
        if (done) {
            // For a done report the listener receives UPDATE and then COMPLETE, both carrying the
            // same values.
            message = Message.obtain();
            message.obj = new ProgressModel(currentBytes, contentLength, done);
            message.what = ProgressHandler.COMPLETE;
            handler.sendMessage(message);
        }
    }

    public abstract void onUpdate(long currentBytes, long contentLength, boolean done);

    public void onReset(long currentBytes, long contentLength, boolean done){}

    public void onComplete(long currentBytes, long contentLength, boolean done){}

    private static class ProgressHandler extends Handler {
        private final static int UPDATE = 0X01;
        private final static int RESET = 0X05;
        private final static int COMPLETE = 0X03;
        private final WeakReference<UiProgressListener> listenerRef;

        public ProgressHandler(Looper looper, UiProgressListener uiProgressListener) {
            super(looper);
            listenerRef = new WeakReference<>(uiProgressListener);
        }

        @Override
        public void handleMessage(Message msg) {
            UiProgressListener uiProgressListener;
            ProgressModel progressModel;
            switch (msg.what) {
                case UPDATE:
                    //弱引用,监听已被回收时跳过
                    uiProgressListener = listenerRef.get();
                    if (uiProgressListener != null) {
                        progressModel = (ProgressModel) msg.obj;
                        uiProgressListener.onUpdate(progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                    }
                    break;
                case RESET:
                    uiProgressListener = listenerRef.get();
                    if (uiProgressListener != null) {
                        progressModel = (ProgressModel) msg.obj;
                        uiProgressListener.onReset(progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                    }
                    break;

                case COMPLETE:
                    uiProgressListener = listenerRef.get();
                    if (uiProgressListener != null) {
                        progressModel = (ProgressModel) msg.obj;
                        uiProgressListener.onComplete(progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                    }
                    break;
                // Unknown codes go to the base Handler, whose default handleMessage does nothing.
                default:
                    super.handleMessage(msg);
            }
        }

    }
}
