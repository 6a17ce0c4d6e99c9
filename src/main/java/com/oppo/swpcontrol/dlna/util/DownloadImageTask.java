/*
 * Downloads one image on the AsyncTask background thread and decodes it into a Bitmap. On the UI
 * thread it then shows the Bitmap in an optional ImageView and hands it to an optional listener.
 * The URL is the first argument to execute.
 */
package com.oppo.swpcontrol.dlna.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import org.cybergarage.upnp.Device;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    /*
     * bmImage is used for the thumbnail specially, and the listener
     * handles more general situation
     */
    private ImageView bmImage = null;
    private IIconDownloadListener mIconDownloadListener;
    private Device device = null;

    public DownloadImageTask() {
    }

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    public DownloadImageTask(Device device) {
        this.device = device;
    }

    public void setListener(IIconDownloadListener listener) {
        mIconDownloadListener = listener;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Log.i("download asynctask ", "doinbackground");
        Bitmap mIcon = null;
        // Only the first URL is used; any further arguments are ignored.
        String urldisplay = urls[0];
        Log.d("doinbackground", "the urldisplay is" + urldisplay);
        InputStream in = null;
        try {
            in = new URL(urldisplay).openStream();
            mIcon = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the stream in finally releases it whether or not decoding succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mIcon;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The ImageView changes only on success, so a failed download leaves its current image in
        // place.
        if (bmImage != null && result != null) {
            bmImage.setImageBitmap(result);
        }
        Log.i("download asynctask ", "onPostExecute");
        // The listener is called even on failure, and then receives null.
        if (mIconDownloadListener != null) {
            mIconDownloadListener.onIconDownloaded(result);
        }
    }

    public interface IIconDownloadListener {
        void onIconDownloaded(Bitmap bitmap);
    }
}
