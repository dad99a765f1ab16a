package com.zalvatra.numbers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {
    /**
     * Decodes img/<name>.jpg from the assets; null when there is no such still.
     */
    public static Bitmap getBitmapFromAssetsJPG(Context context, String name) {
        try (InputStream in = context.getAssets().open("img/" + name + ".jpg")) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
