/*
 * Downloads a URL to a local file synchronously on the calling thread and reports progress to an
 * Rx subscriber as percentages from 0 to 100. The subscriber gets onError or onCompleted, and
 * never both, because every error path returns before the final completion call.
 */
package com.torravel.foreign.system.view.widget.gallery;

import com.torravel.foreign.domain.network.ApiClient;

import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDownloader {
    public void download(Subscriber<? super Integer> subscriber, String imageUrl, String filePath) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // execute() blocks until the response arrives, so callers must not run this on the
            // main thread; ImageLoadTask subscribes on the io scheduler for this reason.
            Response resp = ApiClient.getInstance().longTimeoutClient.newCall(new Request.Builder().url(imageUrl).build()).execute();
            // When isSuccessful() is false, the method reports an error and writes no file.
            if (!resp.isSuccessful()) {
                resp.body().close();
                subscriber.onError(new IOException("HTTP " + resp.code()));
                return;
            }
            input = resp.body().byteStream();
            // contentLength is -1 when the server sends no length; the loop then emits only the
            // initial 0 and no later progress.
            long fileLength = resp.body().contentLength();
            output = new FileOutputStream(filePath);
            byte data[] = new byte[2048];
            int count;
            long total = 0;
            subscriber.onNext(0);
            while ((count = input.read(data)) != -1) {
                total += count;
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow for large files; 1024 of
                    // 4096 bytes gives 25.
                    subscriber.onNext((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (IOException e) {
            subscriber.onError(e);
            return;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after the whole body has been written, because the catch block returns on
        // any IOException.
        subscriber.onCompleted();
    }

}
