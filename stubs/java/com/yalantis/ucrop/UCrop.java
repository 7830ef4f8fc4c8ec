package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Small replacement for the image cropper that PictureSelector's crop engine starts: no crop
 * screen; start() cuts the centred area of the chosen aspect ratio, writes it as JPEG to the
 * destination file and hands the fragment the result a crop screen would.
 */
public class UCrop {
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    private static final int RESULT_ERROR = 96;

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        Intent data = new Intent();
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(destination.getPath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (options.ratioX > 0 && options.ratioY > 0) {
                width = Math.min(width, height * options.ratioX / options.ratioY);
                height = width * options.ratioY / options.ratioX;
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            data.putExtra(EXTRA_OUTPUT_URI, destination);
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
        } catch (IOException e) {
            data.putExtra(EXTRA_ERROR, e);
            fragment.onActivityResult(requestCode, RESULT_ERROR, data);
        }
    }

    public static class Options {
        int ratioX;
        int ratioY;

        /**
         * This replacement has no crop screen, so no controls to hide.
         */
        public void setHideBottomControls(boolean hide) {
        }

        public void withAspectRatio(float x, float y) {
            ratioX = (int) x;
            ratioY = (int) y;
        }
    }
}
