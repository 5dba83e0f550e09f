/*
 * Backs a grid of picked pictures followed by one add cell. Tapping the add cell starts a content
 * picker, and the hosting activity must pass its result to handleActivityResult. That method
 * copies the image to a cache file, adds the path and starts its upload. paths keeps the pick
 * order, and uploadedKeys maps a path to its key once the upload delivers one.
 */
package com.torravel.foreign.system.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.health.other.image.ImageUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the pictures picked for a feedback, with an add cell while fewer than MAX are picked.
 * Each picked picture is copied to the cache and uploaded at once; the upload keys are what the
 * feedback sends.
 */
public class ImagePickerAdapter extends BaseAdapter {
    private static final int REQUEST_PICK_IMAGE = 3101;
    private static final int MAX = 4;
    private final Activity activity;
    private final List<String> paths = new ArrayList<>();
    private final Map<String, String> uploadedKeys = new HashMap<>();

    public ImagePickerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // For example, 2 picked pictures give 3 cells, the last being the add cell. With 4 picked
        // there are exactly 4 cells and no add cell.
        return paths.size() < MAX ? paths.size() + 1 : MAX;
    }

    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh ImageView is built for every position and convertView is never reused, so an add
        // cell's click listener cannot carry over to a picture cell.
        ImageView view = new ImageView(activity);
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < paths.size()) {
            view.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        } else {
            view.setImageResource(android.R.drawable.ic_input_add);
            view.setOnClickListener(v -> activity.startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE));
        }
        return view;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) return;
        File file = new File(PhotoHandler.generateTempImagePath(activity));
        // If the copy fails, nothing is added and nothing is uploaded.
        if (!PhotoHandler.copyToFile(activity, data.getData(), file.getAbsolutePath())) return;
        final String path = file.getAbsolutePath();
        paths.add(path);
        notifyDataSetChanged();
        new ImageUploader("feedback").startUpload(file, null, new DataSubscriber<String>() {
            @Override
            public void onNext(String key) {
                uploadedKeys.put(path, key);
            }
        });
    }

    public boolean isAllUploaded() {
        // Compares counts only. A path with no key yet keeps this false, and with no pictures it
        // is true (0 == 0).
        return uploadedKeys.size() == paths.size();
    }

    // Upload keys of the picked pictures, in the order they were picked.
    public List<String> getUploadedPaths() {
        List<String> keys = new ArrayList<>();
        // A path whose upload has not delivered a key contributes null to the list.
        for (String path : paths) keys.add(uploadedKeys.get(path));
        return keys;
    }
}
