/*
 * A LinearLayout that stacks an indeterminate spinner and an ImageView and loads an image from a
 * URL on a background AsyncTask. setImageDrawable shows the spinner and hides the image while
 * loading. When the task finishes, it swaps them back on the UI thread.
 */
package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageView extends LinearLayout {
    private Context context;
    private ImageView imageView;
    private ProgressBar progressBar;
    private Drawable drawable;
    public AsyncImageView(Context c, String url) {
        super(c);
        initView(c, url);
    }
    private void initView(Context c, String url) {
        this.context = c;
        imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        progressBar = new ProgressBar(this.context);
        progressBar.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        progressBar.setIndeterminate(true);
        // The spinner is added before the image, and both fill the parent, so only the one left
        // visible takes the space.
        addView(progressBar);
        addView(imageView);
        if (url != null){
            setImageDrawable(url);
        }
    }
    public void setImageDrawable(String url) {
        drawable = null;
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // Each call starts a new task and earlier tasks are not cancelled, so whichever finishes
        // last sets the image.
        new ImageLoadTask(imageView).execute(url);
    }
    /**
     * On message code 0, it shows the stored drawable and hides the spinner; other codes are
     * ignored.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    imageView.setImageDrawable(drawable);
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        ImageView targetView;

        @Override
        protected Bitmap doInBackground(String... urls) {
            return downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        public ImageLoadTask(ImageView imgView) {
            super();
            targetView = imgView;
        }

        /**
         * Runs on the background thread; any error while opening or decoding is logged and null is
         * returned.
         */
        protected Bitmap downloadBitmap(String... urls) {
            String url = urls[0];
            Bitmap bm = null;
            try {
                InputStream in = new URL(url).openStream();
                bm = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bm;
        }
        /**
         * Runs on the UI thread through onPostExecute; a null bitmap clears the image, but the
         * spinner is still hidden.
         */
        protected void showBitmap(Bitmap bitmap) {
            targetView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
