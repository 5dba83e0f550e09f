/*
 * Decodes the base64 payload that follows the ";base64," marker and copies it to a file in
 * 2048-byte chunks, reporting percentages through the subscriber. Errors go to onError and end the
 * call, and onCompleted follows only a complete write.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.util.Base64;

import rx.Subscriber;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将 base64 编码的 data url 解码后保存到文件。
 */
public class DataUrlSaver {
    // 通过 onNext 输出进度百分比
    public void saveDataUrl(Subscriber<? super Integer> subscriber, String dataUrl, String toPath) {
        // Everything before the marker is skipped; a string without the marker is rejected before
        // any file is opened.
        int prefixIndex = dataUrl.indexOf(";base64,");
        if (prefixIndex == -1) {
            subscriber.onError(new RuntimeException("无效的图片data url"));
            return;
        }
        // 8 is the length of ";base64,".
        byte[] data = Base64.decode(dataUrl.substring(prefixIndex + 8), Base64.DEFAULT);

        InputStream in = null;
        OutputStream out = null;
        try {

            long after = data.length;
            in = new ByteArrayInputStream(data);

            out = new FileOutputStream(toPath);

            byte[] buf = new byte[2048];

            // Progress starts at 0, and each percentage is emitted just before its chunk is
            // written: 5000 bytes give 40, 81, 100. Empty data emits only 0, so the division never
            // sees a zero length.
            subscriber.onNext(0);
            long w = 0;
            for (int len; (len = in.read(buf)) != -1; ) {
                w += len;
                subscriber.onNext((int)(w * 100 / after));
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();

        } catch (IOException e) {
            subscriber.onError(e);
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        subscriber.onCompleted();
    }
}
