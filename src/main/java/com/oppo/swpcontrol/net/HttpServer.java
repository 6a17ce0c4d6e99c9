/*
 * Runs a small blocking HTTP listener on one bound address and port, reading the first request
 * line of each accepted connection and dispatching on it. Callers construct it, call open(addr,
 * port) to bind, then start(), which runs run() on a named thread that loops while serverSock is
 * non-null. Two GET paths are served directly on worker threads: one streams a file under the
 * app's external-storage folder and one sends a music item's album art as JPEG. Other requests get
 * the fixed empty 200 reply and are forwarded to the HttpRequestListener through the static cached
 * pool m_pool, with POST bodies read by Content-Length.
 */
package com.oppo.swpcontrol.net;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.EncodingUtils;
import org.cybergarage.util.Debug;

/**
 * Owns one ServerSocket; run() is its accept loop and must only run after open() has bound the
 * socket.
 */
public class HttpServer implements Runnable {
    /**
     * Callback for forwarded requests: for GET it receives the whole request line, for POST only
     * the body text, plus the method token.
     */
    public interface HttpRequestListener {
        public void httpRequestRecieved(String request, String method);
    }

    public static final String TAG = "HttpServer";
    /**
     * Null when unbound; open() and close() set and clear it, and run() loops only while it stays
     * non-null.
     */
    private ServerSocket serverSock = null;
    private InetAddress bindAddr = null;
    private int bindPort = 0;

    public HttpRequestListener listener = null;
    /**
     * Static so that every HttpServer instance and every AliveSocketThread shares one cached pool
     * for listener callbacks.
     */
    public static ExecutorService m_pool = null;
    public static final String APP_RECV_MSG_PORT = "14361";
    public static final String APP_RECV_MSG_PORT_FOR_PLAYBACK_STATE = "24361";
    public static final String APP_RECV_MSG_PORT_FOR_FAVORITE_PLAYLIST = "33361";
    public static final String APP_RECV_MSG_PORT_FOR_PLAYLIST = "34361";
    public static final String APP_RECV_MSG_PORT_FOR_HEARTBEAT = "44361";
    public static final String APP_RECV_MSG_PORT_FOR_CURRENTTIME = "54361";

    /**
     * Chunk size of 1 MiB used when streaming a requested file; each read allocates a fresh buffer
     * of this size.
     */
    public static final int BUFFSIZE_FORFILE = 1024 * 1024; 
    public ServerSocket getServerSock(){
        return serverSock;
    }
    /**
     * The first instance creates m_pool; later instances reuse the existing pool.
     */
    public HttpServer(HttpRequestListener listener) {
        serverSock = null;
        this.listener = listener;
        if (m_pool == null) {
            m_pool = Executors.newCachedThreadPool();
        }
    }

    /**
     * Returns "" when unbound, otherwise InetAddress.toString(), which has the form
     * "hostname/literal" or "/literal".
     */
    public String getBindAddress() {
        if (bindAddr == null) {
            return "";
        }
        return bindAddr.toString();
    }

    public int getBindPort() {
        return bindPort;
    }

    /**
     * Returns true at once if already open, without rebinding, so a second call with another
     * address or port has no effect.
     */
    public boolean open(String bindAddr, int port) {
        if (serverSock != null) {
            return true;
        }

        close();
        try {
            // Resolves a host name or a literal address; an UnknownHostException is an IOException
            // and lands in the catch below, returning false.
            this.bindAddr = InetAddress.getByName(bindAddr);
            this.bindPort = port;

            serverSock = new ServerSocket();
            // Address reuse has to be set before bind() for it to apply to this socket.
            serverSock.setReuseAddress(true);
            serverSock.bind(new InetSocketAddress(this.bindAddr, this.bindPort));
        } catch (IOException e) {
            Log.w(TAG, "Open: Error, bind addr is:" + this.bindAddr);
            Log.w(TAG, "Open: Error, bind port is:" + this.bindPort);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The bind fields are reset only after a successful close; if close() throws, it returns false
     * and serverSock stays set.
     */
    public boolean close() {
        if (serverSock == null) {
            return true;
        }

        try {
            serverSock.close();
            serverSock = null;
            bindAddr = null;
            bindPort = 0;
        } catch (Exception e) {
            Log.w(TAG, "Close: Error");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Blocks until a client connects; returns null when not open or when accept() throws, for
     * example after the server socket has been closed.
     */
    public Socket accept() {
        if (serverSock == null) {
            return null;
        }
        Socket sock;
        try {
            sock = serverSock.accept();
        } catch (Exception e) {
            return null;
        }
        return sock;
    }

    public boolean isOpened() {
        return (serverSock != null) ? true : false;
    }

    @Override
    public void run() {
        // Remembers the last keep-alive connection and its thread so that it can be interrupted
        // when the next client arrives.
        Socket aliveSocket = null;
        AliveSocketThread aliveThread = null;
        try {

            Log.i(TAG, "Server: Connecting...");

            while (serverSock != null) {
                final Socket socket = accept();

                Log.d(TAG, "the server sock accepted======>");
                try {
                    // A previous keep-alive handler whose socket is still marked connected is
                    // interrupted before the new connection is served.
                    if (aliveSocket != null && aliveThread != null) {
                        if (aliveSocket.isConnected()) {
                            try {
                                aliveThread.interrupt();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                            socket.getOutputStream()));
                    final BufferedReader in = new BufferedReader(new InputStreamReader(
                            socket.getInputStream()));

                    // First line of the request, e.g. "GET /sendHeartbeatMsg?x HTTP/1.1"; the
                    // method is its first whitespace-separated token, "GET".
                    final String str = in.readLine();
                    final String method = new StringTokenizer(str).nextToken();
                    Log.e(TAG, "Server method: " + method);
                    // Only lines containing "HTTP/" get an HTTP reply in this block; lines without
                    // it go straight to the dispatch step below.
                    if ((str.indexOf("HTTP/")) != -1) { // reply with HTTP response
                        Log.d(TAG, "str is " + str);
                        if (str.contains("GET /getFavoriteFile")) {
                            // Decodes the whole line with the single-argument URLDecoder. For "GET
                            // /getFavoriteFile?/sdcard/opposwpcontrol/a b.xml HTTP/1.1",
                            // file_index points at '?', space_index at the space before
                            // "HTTP/1.1", and the file name becomes "/sdcard/opposwpcontrol/a
                            // b.xml". Without "HTTP/1.1", space_index is -2 and the name runs to
                            // the end of the line.
                            final String decodestr = java.net.URLDecoder.decode(str);
                            final int file_index = decodestr.indexOf("?");
                            final int space_index = decodestr.indexOf("HTTP/1.1") - 1;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (file_index != -1) {
                                        String fileName = decodestr.substring(file_index + 1);
                                        if (space_index > file_index + 1) {
                                            fileName = decodestr.substring(file_index + 1,
                                                    space_index);
                                        }
                                        // Only names containing this folder prefix are served. The
                                        // part after the prefix is URL-encoded with UTF-8 before
                                        // opening, so "a b.xml" is opened as "a+b.xml" inside the
                                        // folder.
                                        String path = Environment
                                                .getExternalStorageDirectory().getPath()
                                                + "/opposwpcontrol/";
                                        int pathIndex = fileName.indexOf(path);
                                        if (pathIndex >= 0) {
                                            String suffix = fileName
                                                    .substring(pathIndex + path.length());
                                            try {
                                                suffix = java.net.URLEncoder
                                                        .encode(suffix, "UTF-8");
                                                Log.d(TAG, "the url encoder file fileName is "
                                                        + suffix);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            fileName = path + suffix;
                                        } else {
                                            // A name outside the folder gets no reply at all; the
                                            // socket is just closed.
                                            Log.w(TAG, "the file is not under " + path);
                                            try {
                                                socket.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                        }
                                        Log.d(TAG, "the file fullpath is " + fileName);

                                        // Raw file bytes are written with no status line or
                                        // headers, and the socket is closed when done.
                                        FileInputStream fis = null;
                                        try {
                                            fis = new FileInputStream(fileName);
                                            int ret = 0;
                                            // Reads up to 1 MiB per pass. A short read or -1 ends
                                            // the loop, so a file of exactly 1 MiB takes one full
                                            // read, then a -1 read that stops it.
                                            while (ret >= 0) {
                                                byte[] resultBuf = new byte[BUFFSIZE_FORFILE];
                                                for (int j = 0; j < BUFFSIZE_FORFILE; j++) {
                                                    resultBuf[j] = (byte)0;
                                                }
                                                ret = fis.read(resultBuf, 0, BUFFSIZE_FORFILE);
                                                Log.d(TAG, "the ret is " + ret);
                                                int whatInSocket[] = null;
                                                if (ret > 0) {
                                                    whatInSocket = new int[ret];
                                                    for (int i = 0; i < ret; i++) {
                                                        whatInSocket[i] = (int)resultBuf[i];
                                                    }
                                                    String sockStr = EncodingUtils
                                                            .getString(resultBuf, "UTF-8");
                                                    socket.getOutputStream().write(resultBuf, 0,
                                                            ret);
                                                    Log.d(TAG, "the read buffer size is "
                                                            + sockStr.length());
                                                    socket.getOutputStream().flush();
                                                }
                                                if (ret < BUFFSIZE_FORFILE) {
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                if (fis != null) {
                                                    fis.close();
                                                }
                                                socket.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();

                            // Skips the shared dispatch and close step below, because the worker
                            // thread now owns the socket and closes it.
                            continue;
                        } else if (str.contains("GET /getlocalmusiccover")){
                        	// Parsed the same way as the favourite-file request, but the text
                        	// after '?' is a music item id.
                        	String decodestr = java.net.URLDecoder.decode(str);
                        	int file_index = decodestr.indexOf("?");
                            int space_index = decodestr.indexOf("HTTP/1.1") - 1;
                            if (file_index != -1) {
                                String id = decodestr.substring(file_index + 1);
                                if (space_index > file_index + 1) {
                                    id = decodestr.substring(file_index + 1,
                                            space_index);
                                }
                                // With an empty id there is no continue, so the request falls
                                // through to listener dispatch without any reply being written.
                                if (id != null && id.length() > 0) {
                                	final BufferedWriter out2 = new BufferedWriter(new OutputStreamWriter(
                        					socket.getOutputStream()));
                                	final String item_id = id;
                                	final OutputStream os2 = socket.getOutputStream();
                                	// Picasso's blocking get() runs on its own thread so that the
                                	// accept loop is not held up while the artwork loads.
                                	new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                			Bitmap bm = null;
                                			try {
                                				Log.d(TAG, "the item ID is: " + item_id);
                                				// DmsMediaScanner maps the music id to an album id,
                                				// which is appended to the media store album-art
                                				// URI.
                                				String artworkUri = "content://media/external/audio/albumart/"
                                						+ DmsMediaScanner.getAlbumIdByMusicId(item_id);
                                				bm = Picasso.with(ApplicationManager.getInstance()).load(artworkUri).get();

                                				// Headers go out through the writer and are flushed
                                				// before the JPEG (quality 80) is written to the raw
                                				// stream. There is no Content-Length, so
                                				// "Connection: close" marks the end of the body.
                                				if(bm != null){
                                					out2.write("HTTP/1.1 200 OK\r\n");
                                					out2.write("Content-Type: image/jpeg\r\n");
                                					out2.write("Cache-Control: no-cache\r\n");
                                					out2.write("Pragma: no-cache\r\n");
                                					out2.write("Connection: close\r\n");
                                					out2.write("Accept-Ranges: bytes\r\n");
                                					out2.write("Expires: -1\r\n");
                                					out2.write("\r\n");
                                					out2.flush();
                                					bm.compress(Bitmap.CompressFormat.JPEG, 80, os2);
                                				}
                                				else{
                                					out2.write("HTTP/1.1 200 OK\r\n");
                                					out2.flush();
                                				}
                                			} catch (Exception e) {
                                				e.printStackTrace();
                                			} finally {
                                				try {
                                					Log.i(TAG, "Server: close socket.");
                                					// Recycling frees the bitmap's pixel memory once it
                                					// has been compressed. Closing os2 closes the socket
                                					// as well.
                                					if (bm != null && !bm.isRecycled()){
                                						bm.recycle();
                                					}
                                					os2.close();

                								} catch (IOException e) {
                									e.printStackTrace();
                								}
                                			}
                                        }
                                    }).start();
                                	
                                    continue; 
                                }

                            }
                        	
                        } else {
                            // A heartbeat connection gets its traffic class set before the reply
                            // is sent.
                            if (str.contains("GET /sendHeartbeatMsg")) {
                                /* set traffic class for the heart-beat socket connection */
                                socket.setTrafficClass(0xFF);
                            }
                            // The fixed empty 200 reply is sent before the request is forwarded,
                            // so what the client gets never depends on the listener.
                            out.write(HTTP_RESPONSE_OK);
                            out.flush();
                        }
                    }
                    // checkNeedClose returns true for any message, so every connection that
                    // reaches this point is closed after dispatch.
                    boolean needClose = false;
                    if (checkNeedClose(str)) {
                        needClose = true;
                    }
                    if (needClose) {
                        // substring(1) removes the leading '/' from InetAddress.toString(). The
                        // sender is compared with the selected speaker's IP or the swp.softap.host
                        // property, and in both cases the request line is passed to the listener
                        // on m_pool.
                        if (method.equalsIgnoreCase("GET")) {
                            Log.i(TAG, "HttpServer Recieved ip:"
                                    + socket.getInetAddress().toString().substring(1) +
                                    "  Speaker ip:"
                                    + SpeakerManager.getSelectedSpeaker().getIp_addr());
                            if (socket.getInetAddress().toString().substring(1)
                                    .equals(SpeakerManager.getSelectedSpeaker().getIp_addr())
                                    || socket.getInetAddress().toString().substring(1)
                                            .equals(System.getProperty("swp.softap.host", "192.168.211.161"))) {
                                if (listener != null) {
                                    // Handing a Thread to the pool only runs its run() on a pool
                                    // thread; the Thread object itself is never started.
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            listener.httpRequestRecieved(str, method);
                                        }
                                    });
                                    m_pool.execute(t);
                                }
                            } else {
                                if (listener != null) {
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            listener.httpRequestRecieved(str, method);
                                        }
                                    });
                                    m_pool.execute(t);
                                }
                            }
                        } else if (method.equalsIgnoreCase("POST")) {
                            // A POST body is read after the headers: lines are consumed up to the
                            // first empty line, and Content-Length is picked up on the way.
                            String request = "";
                            int len = -1;
                            /* retrieve request content */
                            String headStr;
                            boolean isEmptyLineRead = false;
                            int totalReadChar = 0;
                            while (true) {
                                // read HTTP headers
                                String lineStr = in.readLine();
                                // end of stream: the client closed before the empty line
                                if (lineStr == null || lineStr.equals("\0")) {
                                    Log.d(TAG, "braek");
                                    break;
                                }
                                Log.d(TAG, lineStr);
                                if (lineStr.contains(":")) {
                                    headStr = lineStr.substring(0, lineStr.indexOf(":"));
                                    if (headStr.equalsIgnoreCase("content-length")) {
                                        String lenStr = lineStr.substring(
                                                lineStr.indexOf(":") + 1, lineStr.length());
                                        // A header without a number here throws
                                        // NumberFormatException, and the outer catch then closes
                                        // the socket.
                                        len = Integer.valueOf(lenStr.trim());
                                        Log.d(TAG, "contentLength: " + len);
                                    }
                                }

                                if (lineStr.length() == 0) {
                                    isEmptyLineRead = true;
                                }

                                if (isEmptyLineRead) {
                                    isEmptyLineRead = false;
                                    break;
                                }
                            }
                            // Without a Content-Length header len stays -1, so this allocation
                            // throws and the connection is closed with nothing forwarded.
                            char[] buf = new char[len];

                            try {
                                // The buffer is sized in chars from a byte count, and reading
                                // stops once the UTF-8 form reaches len bytes. For Content-Length
                                // 6 and the body "héllo", five chars encode to 6 bytes, so the
                                // loop stops after five chars.
                                while (true) {
                                    int readLen = in.read(buf, totalReadChar, len
                                            - totalReadChar);

                                    // If the stream ends first, request stays "" and the listener
                                    // receives an empty body.
                                    if (readLen < 0) {
                                        break;
                                    } else {
                                        totalReadChar += readLen;
                                        if (new String(buf, 0, totalReadChar)
                                                .getBytes("UTF-8").length >= len) {
                                            request = new String(buf, 0, totalReadChar);
                                            Log.d(TAG, "reading done, break;");
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Debug.warning(e);
                            }

                            try {
                                if (listener != null) {
                                    // Only the body text is forwarded for POST; the request line
                                    // and headers are not passed on.
                                    final String params = request;
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            listener.httpRequestRecieved(params, method);
                                        }
                                    });
                                    m_pool.execute(t);
                                }
                            }catch(Exception e) {
                                Log.w(TAG, "Server Error: " + socket.toString());
                                e.printStackTrace();
                            }
                        }
                        /* end of else if */
                        Log.i(TAG, "Server: close socket.");
                        // The listener runs on the pool and only gets strings, so the socket can
                        // be closed right away.
                        socket.close();
                    } else {
                        /* start alive socket thread */
                        Log.i(TAG, "Server: socket keep alive...");
                        // Keep-alive path: the socket and its reader and writer go to a dedicated
                        // thread, which is remembered for interruption later.
                        aliveSocket = socket;
                        aliveThread = new AliveSocketThread(aliveSocket, str, in, out);
                        aliveThread.start();
                    }
                }
                catch (Exception e) {
                    // If accept() returned null, socket is null, so handling fails and this line
                    // throws too. That escapes to the outer catch and ends run().
                    Log.w(TAG, "Server Error: " + socket.toString());
                    e.printStackTrace();
                    Log.i(TAG, "Server: close socket.");
                    socket.close();
                }
            } /* end of while(...) */
        }
        catch (Exception e) {
            Log.w(TAG, "Server: Error");
            e.printStackTrace();
        }
    }

    /**
     * open() must have succeeded first, because the thread name uses serverSock's local address.
     * Always returns true.
     */
    public boolean start() {
        StringBuffer name = new StringBuffer("swpcontrol.net.");
        name.append(TAG);
        name.append("/");
        name.append(serverSock.getLocalSocketAddress());
        Thread thread = new Thread(this, name.toString());
        thread.start();
        return true;
    }

    /**
     * Decides whether a connection is closed after one request; it returns true for every message.
     */
    private boolean checkNeedClose(String httpMsg) {
        return true;
    }

    /**
     * Serves one persistent connection. It first forwards the initial request line if the peer is
     * the selected speaker, then for each later line it replies 200 when the line has "HTTP/", and
     * forwards GETs from the speaker or the softap host.
     */
    public class AliveSocketThread extends Thread {
        Socket mAliveSocket = null;
        String mMessage = null;
        BufferedReader mIn = null;
        BufferedWriter mOut = null;

        public AliveSocketThread(Socket mAliveSocket, String message, BufferedReader in,
                BufferedWriter out) {
            super();
            this.mAliveSocket = mAliveSocket;
            this.mMessage = message;
            this.mIn = in;
            this.mOut = out;
        }

        @Override
        public void run() {
            try {
                Log.w(TAG, "mAliveSocket: Listening: " + mAliveSocket.toString());
                if (mAliveSocket.getInetAddress().toString().substring(1)
                        .equals(SpeakerManager.getSelectedSpeaker().getIp_addr())) {
                    if (listener != null) {
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                listener.httpRequestRecieved(mMessage, "GET");
                            }
                        });
                        m_pool.execute(t);
                    }
                }

                // The reader and writer are re-created on every pass from the socket's streams,
                // replacing the ones passed to the constructor.
                while (mAliveSocket != null && mAliveSocket.isConnected()) {
                    mIn = new BufferedReader(
                            new InputStreamReader(mAliveSocket.getInputStream()));
                    mOut = new BufferedWriter(new OutputStreamWriter(
                            mAliveSocket.getOutputStream()));
                    try {
                        Log.w(TAG, "mAliveSocket: " + mAliveSocket.toString());
                        final String str = mIn.readLine();
                        // A null line means the peer closed the connection, so the socket is
                        // closed and the thread ends.
                        if (str == null) {
                            Log.w(TAG, "mAliveSocket read str is null, close socket and return.");
                            Log.e(TAG, "Alive socket: closed: " + mAliveSocket.toString());
                            mAliveSocket.close();
                            return;
                        }
                        final String method = new StringTokenizer(str).nextToken();
                        if ((str.indexOf("HTTP/")) != -1) { // reply with HTTP response
                            if (str.contains("GET /sendHeartbeatMsg")) {
                                /* set traffic class for the heart-beat socket connection */
                                mAliveSocket.setTrafficClass(0xFF);
                            }
                            mOut.write(HTTP_RESPONSE_OK);
                            mOut.flush();
                        }

                        if (method.equalsIgnoreCase("GET")) {
                            Log.w(TAG, "HttpServer Recieved ip:"
                                    + mAliveSocket.getInetAddress().toString().substring(1) +
                                    "  Speaker ip:"
                                    + SpeakerManager.getSelectedSpeaker().getIp_addr());
                            if (mAliveSocket.getInetAddress().toString().substring(1)
                                    .equals(SpeakerManager.getSelectedSpeaker().getIp_addr())
                                    || mAliveSocket.getInetAddress().toString().substring(1)
                                            .equals(System.getProperty("swp.softap.host", "192.168.211.161"))) {
                                if (listener != null) {
                                    Thread t = new Thread(new Runnable() {
                                        public void run() {
                                            listener.httpRequestRecieved(str, method);
                                        }
                                    });
                                    m_pool.execute(t);
                                }
                            } else {
                                // GETs from any other address are replied to but not forwarded.
                                // Non-GET lines are never forwarded.
                                continue;
                            }
                        }
                    }
                    catch (Exception e) {
                        Log.e(TAG, "Alive socket: closed: " + mAliveSocket.toString());
                        mIn.close();
                        mOut.close();
                        // Setting mAliveSocket to null after closing makes the while condition
                        // false, so any read or write failure ends the loop.
                        mAliveSocket.close();
                        mAliveSocket = null;
                        e.printStackTrace();
                    }
                }

                // Reached when the loop ends without an exception; the socket is closed here.
                if(mAliveSocket != null)
                {
                    Log.e(TAG, "Alive socket: closed: " + mAliveSocket.toString());
                    mAliveSocket.close();
                    mAliveSocket = null;
                }
            }
            catch(Exception e) {
                Log.e(TAG, "mAliveSocket.close() error.");
                e.printStackTrace();
            }
            // With no Runnable passed to the Thread, super.run() does nothing.
            super.run();
        }
    } /* end of public class AliveSocketThread extends Thread */

    /**
     * Empty text/plain reply with Content-Length 0 and no-cache headers, ended by the blank line
     * that closes the header block.
     */
    public static final String HTTP_RESPONSE_OK =
            "HTTP/1.1 200 OK\r\n" +
                    "Content-Type: text/plain; charset=utf-8\r\n" +
                    "Content-Length: 0\r\n" +
                    "Cache-Control: no-cache\r\n" +
                    "Pragma: no-cache\r\n" +
                    "Expires: -1\r\n\r\n";
}
