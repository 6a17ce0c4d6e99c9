/*
 * Downloads a URL into a local file on its own thread and reports each stage to one
 * OnDownloadStateChangedListener. The thread that start launches checks the parameters, opens the
 * output file (creating its directory), encodes the URL path and connects. It then copies the
 * response in 4 KB reads while reporting the running byte count. Each failure is reported as an
 * error code and ends the run; the two open streams live in fields so stop can close them from
 * another thread. Listener calls happen on the download thread.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FileDownload {

    private static final String TAG = "FileDownload";

    private static final int FLUSH_LEN = 1024 * 1024;

    private String mFileFullNameString = null;
    private String mUrlString = null;
    private HttpURLConnection mHttpURLConnection = null;
    private OutputStream mFileOutputStream = null;
    private InputStream mUrlInputStream = null;
    /**
     * Content length from the server; HttpURLConnection gives -1 when the length is unknown.
     */
    private int mFileSize = 0;
    /**
     * Running total of bytes written, passed to the listener after every read.
     */
    private int mCurReadSize = 0;
    /**
     * May be null; every callback site checks it first.
     */
    private OnDownloadStateChangedListener mOnDownloadStateChangedListener = null;

    private Thread downloadFileThread = null;

    public FileDownload(String url, String fileFullName) {

        mFileFullNameString = fileFullName;
        mUrlString = url;
    }

    /**
     * Each call starts a new thread and overwrites the reference stop uses to interrupt.
     */
    public void start() {

        downloadFileThread = new Thread() {
            @Override
            public void run() {
                super.run();
                downloadFileThread();
            }
        };
        downloadFileThread.start();
    }

    /**
     * Closes the shared streams before interrupting the thread; the copy loop itself never checks
     * the interrupt flag.
     */
    public void stop() {

        Log.i(TAG, "<stop> start");
        closeStream();
        if (null != downloadFileThread) {
            downloadFileThread.interrupt();
        }
    }

    public void setOnDownloadStateChangedListener(
            OnDownloadStateChangedListener listener) {

        mOnDownloadStateChangedListener = listener;
    }

    /**
     * Null parameters report ERR_CODE_PARAM_ERR, and an output file that cannot be opened reports
     * ERR_CODE_LOCAL_ERR. A missing connection or stream reports ERR_CODE_URL_CONNECTION_ERR, and
     * any IOException while connecting or copying reports ERR_CODE_OTHER.
     */
    private void downloadFileThread() {

        Log.i(TAG, "<downloadFileThread> start");

        if (null == mUrlString) {
            Log.e(TAG, "<downloadFileThread> mUrlString is null");
            if (null != mOnDownloadStateChangedListener) {
                mOnDownloadStateChangedListener
                        .OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_PARAM_ERR);
            }
            return;
        }

        if (null == mFileFullNameString) {
            Log.e(TAG, "<downloadFileThread> mFileFullNameString is null");
            if (null != mOnDownloadStateChangedListener) {
                mOnDownloadStateChangedListener
                        .OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_PARAM_ERR);
            }
            return;
        }

        try {
            OutputStream fileOutputStream = getFileOutputStream(mFileFullNameString);
            // Stored in the field right away so stop and closeStream can reach it.
            mFileOutputStream = fileOutputStream;
            if (null == fileOutputStream) {
                Log.e(TAG, "<downloadFileThread> getFileOutputStream of " + mFileFullNameString
                        + " failed");
                if (null != mOnDownloadStateChangedListener) {
                    mOnDownloadStateChangedListener
                            .OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_LOCAL_ERR);
                }
                return;
            }

            Log.i(TAG, "<downloadFileThread> mUrlString = " + mUrlString);
            HttpURLConnection conn = getUrlConnection(mUrlString);
            if (null == conn) {
                Log.e(TAG, "<downloadFileThread> getUrlConnection of " + mUrlString + " failed");
                if (null != mOnDownloadStateChangedListener) {
                    mOnDownloadStateChangedListener
                            .OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_URL_CONNECTION_ERR);
                }
                closeStream();
                return;
            }

            // openConnection does not contact the server; this call sends the request and may
            // throw an IOException, which goes to the catch below.
            InputStream urlInputStream = conn.getInputStream();
            mUrlInputStream = urlInputStream;
            if (null == urlInputStream) {
                Log.e(TAG, "<downloadFileThread> getUrlInputStream of " + mUrlString + " failed");
                if (null != mOnDownloadStateChangedListener) {
                    mOnDownloadStateChangedListener
                            .OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_URL_CONNECTION_ERR);
                }
                closeStream();
                return;
            }

            mFileSize = conn.getContentLength();
            Log.i(TAG, "<downloadFileThread> the size of " + mFileFullNameString + " is "
                    + mFileSize);
            if (null != mOnDownloadStateChangedListener) {
                // The size may be -1 here when the server sends no length.
                mOnDownloadStateChangedListener.OnDownloadStart(mFileSize);
            }

            Log.i(TAG, "<downloadFileThread> start downlaod " + mUrlString + " to "
                    + mFileFullNameString);

            int filedownloadlen = 0;
            while (true) {
                // Reads up to 4096 bytes at a time; -1 marks the end of the stream, where the file
                // is flushed and completion is reported.
                byte[] buf = new byte[4096];
                filedownloadlen = urlInputStream.read(buf, 0, 4096);
                if (-1 == filedownloadlen) {
                    fileOutputStream.flush();

                    Log.i(TAG, "<downloadFileThread> downlaod " + mUrlString + " to "
                            + mFileFullNameString + " succeed");
                    if (null != mOnDownloadStateChangedListener) {
                        mOnDownloadStateChangedListener.OnDownloadComplete();
                    }
                    break;
                } else {
                    fileOutputStream.write(buf, 0, filedownloadlen);
                    // Progress is cumulative: after reads of 4096 and 1000 bytes the listener sees
                    // 4096, then 5096.
                    mCurReadSize += filedownloadlen;

                    if (null != mOnDownloadStateChangedListener) {
                        mOnDownloadStateChangedListener.OnDownloadProgressChanged(mCurReadSize);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != mOnDownloadStateChangedListener) {
                mOnDownloadStateChangedListener
                        .OnDownloadErr(OnDownloadStateChangedListener.ERR_CODE_OTHER);
            }
        }

        // Reached after both success and an IOException, so the streams are closed in either case.
        closeStream();
    }

    /**
     * Returns everything before the last '/', e.g. "/sdcard/up/app.apk" gives "/sdcard/up"; a name
     * with no slash, or only a leading one, gives null.
     */
    private static String getFilePath(String fileFullName) {

        if (null == fileFullName) {
            Log.e(TAG, "<getFilePath> start");
            return null;
        }

        int index = fileFullName.lastIndexOf('/');
        if (index <= 0) {
            Log.e(TAG, "<getFilePath> " + fileFullName + " is not full name of file");
            return null;
        }

        String filePath = fileFullName.substring(0, index);

        return filePath;
    }

    /**
     * Uses mkdir, which makes only the last directory, so its parent must already exist; an
     * existing path counts as success.
     */
    private static boolean createDir(String dirPath) {

        if (null == dirPath) {
            Log.e(TAG, "<createDir> dirName is null");
            return false;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            Log.i(TAG, "<createDir> " + dirPath + " not exists, so create dir");
            boolean result = dir.mkdir();
            if (!result) {
                Log.e(TAG, "<createDir> create dir " + dirPath + " failed");
                return false;
            }
        } else {
            Log.i(TAG, "<createDir> " + dirPath + " alreay exists, do not create dir again");
        }

        return true;
    }

    /**
     * A null name or an uncreatable directory gives null. Opening with FileOutputStream(File)
     * truncates any existing file, so a new download replaces the old content.
     */
    public static OutputStream getFileOutputStream(String fileFullName) {

        if (null == fileFullName) {
            Log.e(TAG, "<getFileOutputStream> fileFullName is null");
            return null;
        }

        String dirPath = getFilePath(fileFullName);

        boolean result = createDir(dirPath);
        if (!result) {
            Log.e(TAG, "<getFileOutputStream> createDir fail");
            return null;
        }

        File file = new File(fileFullName);
        if (!file.exists()) {
            Log.i(TAG, "<getFileOutputStream> " + fileFullName + " not exists, so create file");

            // A failed createNewFile is only logged; the FileOutputStream constructor below also
            // creates a missing file, and a failure there returns null through its catch.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fos;
    }

    /**
     * Any MalformedURLException or IOException leaves conn null, which the caller reports as a
     * connection error; a null encoded string also ends up as a MalformedURLException.
     */
    private HttpURLConnection getUrlConnection(String urlString) {

        if (null == urlString) {
            Log.e(TAG, "<getUrlConnection> urlStr is null");
            return null;
        }

        HttpURLConnection conn = null;
        try {

            String encodeUrlStr = urlEncode(urlString);
            Log.e(TAG, "<getUrlConnection> encodeUrlStr = " + encodeUrlStr);

            URL url = new URL(encodeUrlStr);
            conn = (HttpURLConnection)url.openConnection();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

    private String urlEncode(String value) {

        String newValue = null;

        if (null == value) {
            return null;
        }

        try {
            // keep scheme, host, port and query as they are, encode each path segment
            int queryPos = value.indexOf('?');
            String query = queryPos < 0 ? "" : value.substring(queryPos);
            String path = queryPos < 0 ? value : value.substring(0, queryPos);
            // Finds the first '/' after "://"; when there is none, pos is -1, the substring below
            // throws, the catch swallows it and null is returned.
            int pos = path.indexOf('/', path.indexOf("://") + 3);
            String parts[] = path.substring(pos + 1).split("/");
            newValue = path.substring(0, pos);
            for (String part : parts) {
                newValue += '/';
                newValue += URLEncoder.encode(part, "UTF-8");
            }
            newValue = newValue.replace("+", "%20");
            newValue += query;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "<urlEncode> " + newValue);

        return newValue;
    }

    /**
     * Each stream is closed at most once and its field cleared, so later calls from stop or the
     * end of the thread skip it.
     */
    private void closeStream() {

        if (null != mUrlInputStream) {
            try {
                mUrlInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mUrlInputStream = null;
        }

        if (null != mFileOutputStream) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFileOutputStream = null;
        }
    }

}
