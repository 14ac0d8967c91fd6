package com.welnotix.casesimulator.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets view backgrounds and shows the item images kept in the assets.
 */
public class ImagesManager {

    private static final String TAG = ImagesManager.class.getSimpleName();
    private static ImagesManager instance;

    public static synchronized ImagesManager getInstance() {
        if (instance == null)
            instance = new ImagesManager();
        return instance;
    }

    /**
     * A null drawable clears the background.
     */
    public void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Shows the asset image at path (an item's texture path); a missing image leaves the view
     * empty.
     */
    public void attachImage(Context context, String path, ImageView imageView) {
        try (InputStream stream = context.getAssets().open(path)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            Log.e(TAG, "attachImage | no image: " + path);
            imageView.setImageDrawable(null);
        }
    }
}
