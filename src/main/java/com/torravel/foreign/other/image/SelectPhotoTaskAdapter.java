package com.torravel.foreign.other.image;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Where a picked photo goes (getTargetFilename) and what happens once it is there.
 */
public abstract class SelectPhotoTaskAdapter {

    public abstract String getTargetFilename();

    public abstract void onPhotoSelected();

    /**
     * An avatar: saved to a new cache file and shown in the image view. The file exists only
     * after a photo is picked.
     */
    public static class AvatarSelectTaskAdapter extends SelectPhotoTaskAdapter {
        private final ImageView imageView;
        private final String target;

        public AvatarSelectTaskAdapter(Activity activity, ImageView imageView) {
            this.imageView = imageView;
            target = PhotoHandler.generateTempImagePath(activity);
        }

        @Override
        public String getTargetFilename() {
            return target;
        }

        @Override
        public void onPhotoSelected() {
            imageView.setImageBitmap(BitmapFactory.decodeFile(target));
        }
    }
}
