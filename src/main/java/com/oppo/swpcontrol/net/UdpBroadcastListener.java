/*
 * start binds one shared socket under the class lock and runs the receive loop on a new thread.
 * StopUdpBroadcastListener closes that socket under the same lock, which ends the loop. The socket
 * and the multicast lock are static, so they are shared by every instance, not just the one
 * getInstance returns.
 */
package com.oppo.swpcontrol.net;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddmoreListFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerListFragment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Listens for the announcements of speakers that have just joined the Wi-Fi network by smart
 * connection ("<name> REPORT ADDRESS TO OREMOTE: <ip>:<port> <mac> BROADCASTTYPE:0"), on UDP port
 * UdpBroadcast.BROADCAST_SPEAKER_PORT (setting swp.udp.listener.port), and adds them to
 * SpeakerManager's Elian list, then has the add-speaker search lists refresh. One listener runs at a time,
 * until StopUdpBroadcastListener.
 */
public class UdpBroadcastListener implements Runnable {
    private static final String TAG = "UdpBroadcastListener";

    private static UdpBroadcastListener mInstance = null;
    private static DatagramSocket mSocket = null;
    private static WifiManager.MulticastLock mLock = null;

    private WifiManager mWifiManager;

    public UdpBroadcastListener(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    public static synchronized UdpBroadcastListener getInstance(WifiManager wifiManager) {
        if (mInstance == null) {
            mInstance = new UdpBroadcastListener(wifiManager);
        }
        return mInstance;
    }

    public void start() {
        synchronized (UdpBroadcastListener.class) {
            // A second start while a socket is open returns here, so only one receive loop runs at
            // a time.
            if (mSocket != null) {
                Log.i(TAG, "already listening");
                return;
            }
            try {
                DatagramSocket socket = new DatagramSocket(null);
                // Address reuse must be set before binding, which is why the socket is created
                // unbound with a null address. Binding to the port alone listens on every local
                // address.
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(Integer.getInteger("swp.udp.listener.port", UdpBroadcast.BROADCAST_SPEAKER_PORT)));
                mSocket = socket;
            } catch (Exception e) {
                Log.e(TAG, "cannot listen: " + e);
                return;
            }
            // Without a multicast lock the Wi-Fi stack may filter out packets not addressed to
            // this device. The lock is taken once and held until StopUdpBroadcastListener releases
            // it.
            if (mWifiManager != null && mLock == null) {
                mLock = mWifiManager.createMulticastLock(TAG);
                mLock.acquire();
            }
        }
        new Thread(this, TAG).start();
        Log.i(TAG, "UdpBroadcastListener is started...");
    }

    @Override
    public void run() {
        // The loop keeps its own reference, so StopUdpBroadcastListener setting mSocket to null
        // does not affect it. The closed socket ends the loop, either through isClosed or by
        // making receive throw.
        DatagramSocket socket = mSocket;
        while (socket != null && !socket.isClosed()) {
            byte[] buf = new byte[UdpBroadcast.MAX_BROADCAST_BUFF_SIZE];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                // The one-second timeout wakes receive regularly, so the isClosed check keeps
                // running.
                socket.setSoTimeout(1000);
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (Exception e) {
                break;
            }
            // The text is decoded with the default charset and trimmed, so padding or a trailing
            // line end never reaches the parser.
            String msg = new String(packet.getData(), 0, packet.getLength()).trim();
            Log.i(TAG, "receive msg: " + msg);
            if (!msg.contains(SpeakerClass.rtnflag)) {
                continue;
            }
            if (SpeakerClass.parseBroadcastMsgType(msg) == SpeakerClass.BROADCASTTYPE_ELIAN) {
                SpeakerManager.getInstance().addElianSpeakerToList(new SpeakerClass(msg));
                // the add-speaker search lists show the new speaker
                if (SpeakerListFragment.mhandler != null) {
                    SpeakerListFragment.mhandler.sendEmptyMessage(SpeakerListFragment.MSG_FRESH_LIST);
                }
                if (SpeakerAddmoreListFragment.mhandler != null) {
                    SpeakerAddmoreListFragment.mhandler.sendEmptyMessage(SpeakerAddmoreListFragment.MSG_FRESH_LIST);
                }
            }
        }
        Log.i(TAG, "UdpBroadcastListener stopped");
    }

    public static void StopUdpBroadcastListener() {
        synchronized (UdpBroadcastListener.class) {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (mLock != null) {
                if (mLock.isHeld()) {
                    mLock.release();
                }
                mLock = null;
            }
        }
    }
}
