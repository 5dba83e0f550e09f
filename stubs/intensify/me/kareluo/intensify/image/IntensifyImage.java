/* Stand-in for intensify-image: written from its callers in this app. */
package me.kareluo.intensify.image;

public interface IntensifyImage {
    void setImage(String path);
    int getImageWidth();
    int getImageHeight();
    void setOnSingleTapListener(OnSingleTapListener listener);

    interface OnSingleTapListener {
        void onSingleTap(boolean inside);
    }
}
