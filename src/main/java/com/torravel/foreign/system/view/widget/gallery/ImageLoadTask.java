/*
 * Resolves an image source to a local file path and exposes loading as an Observable of progress
 * percentages. Work runs on the io scheduler and results arrive on the main thread. Subscribing
 * first sets resolvedPath. A readable cached file completes at once; otherwise an http URL is
 * downloaded by ImageDownloader and a data:image URL is written by DataUrlSaver. Any other source
 * fails with an error.
 */
package com.torravel.foreign.system.view.widget.gallery;

import com.torravel.foreign.other.image.ImageUtils;

import rx.Subscriber;

import java.io.File;

public class ImageLoadTask {
    /**
     * Written inside the subscription on the io thread, so getResolvedPath returns null until
     * load() has been subscribed.
     */
    private String resolvedPath;
    private final String sourceUrl;

    public String getResolvedPath() {
        return resolvedPath;
    }

    public ImageLoadTask(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public rx.Observable<Integer> load() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(0);
                resolvedPath = resolvePath(sourceUrl);
                // An existing readable file short-circuits any network or decoding work and jumps
                // straight to 100.
                if (ImageUtils.isThisBitmapCanRead(resolvedPath)) {
                    subscriber.onNext(100);
                    subscriber.onCompleted();
                } else if (sourceUrl.startsWith("http")) {
                    new ImageDownloader().download(subscriber, sourceUrl, resolvedPath);
                } else if (sourceUrl.startsWith("data:image")) {
                    new DataUrlSaver().saveDataUrl(subscriber, sourceUrl, resolvedPath);
                } else {
                    subscriber.onError(new RuntimeException("图片无效"));
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
        .onBackpressureBuffer().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    String resolvePath(String imageUrl) {
        if(imageUrl.startsWith("file://")) {
            return imageUrl.substring(7);
        }
        File imageFile = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(imageUrl);
        File path;
        if(imageFile != null) {
            return imageFile.getAbsolutePath();
        } else {
            path = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory();
            // The file name comes from the sourceUrl field rather than the imageUrl parameter.
            return path.toString() + File.separatorChar + ImageUtils.FILE_NAME_GENERATOR.generate(sourceUrl);
        }
    }
}
