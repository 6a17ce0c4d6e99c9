/*
 * Finds speakers on the local network over UDP and keeps the sockets for that search in static
 * fields. post broadcasts a login notice from the mobile port, sends it three times on a helper
 * thread, and meanwhile blocks on the caller's thread reading replies, turning each speaker reply
 * into a SpeakerClass added to SpeakerManager and signalling the UI handlers. receive_broadcast
 * only listens, on a background thread, and sendsingle sends a direct notice to one host. Since
 * broadcastSocket is a single static field, open, close, post and receive all act on whichever
 * socket was set last, so a search should not overlap another use of it.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddornotFragment;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Udp broadcast functions. Applied as an singleton pattern, every moment
 * there's only one instance of this class and only one socket port for broadcast.
 * 
 * Note:
 *   During the udp broadcast several necessary parameters will be prepared:
 * - my own socket bind ip
 * - broadcast server ip   
 * - broadcast port   
 */
public class UdpBroadcast implements Runnable {
	private static final String TAG = "UdpBroadcast";

	public static final String UDP_BROADCAST_NOTIFY = "NOTIFY OREMOTE LOGIN";
	public static final int BROADCAST_MOBILE_PORT = 7625;
	public static final int BROADCAST_SPEAKER_PORT = 18800;
	public static final String BROADCAST_ADDR_IP = "255.255.255.255";
	public static final int MAX_BROADCAST_BUFF_SIZE = 256;

	public static final int BROADCAST_REV_TIMEOUT = 5000;
	
	Thread mThread = null;

	/**
	 * Set to true by post once a reply parses as a speaker; nothing in this class sets it back to
	 * false.
	 */
	public static boolean hasReceiveSpeakerResponse = false;
	private static DatagramSocket broadcastSocket = null;
	private static DatagramSocket singleBroadcastSocket = null;
	private static DatagramPacket broadcastPacket = null;
	private static DatagramPacket singleBroadcastPacket = null;
	/**
	 * Checked after each received packet in post and sendsingle to end the loop early.
	 */
	private static boolean endreciveresponse = false;
	private static UdpBroadcast mUdpBroadcast = null;
	private UdpBroadcast() {
	}
	/**
	 * Lazily creates the one instance; all sockets are static, so the instance itself holds only
	 * mThread.
	 */
	public static synchronized UdpBroadcast getInstance() {
		if (mUdpBroadcast == null) {
			mUdpBroadcast = new UdpBroadcast();
		}
		
		return mUdpBroadcast;
	}

	/**
	 * Open a socket port to be ready to broadcast.
	 */
	public static boolean open(int broadcastPort) {
		try {
			// Binding a fixed port fails if it is already bound, for example while post still
			// holds it; the exception is logged and false returned.
			broadcastSocket = new DatagramSocket(broadcastPort);
			broadcastSocket.setReuseAddress(true);
			broadcastSocket.setBroadcast(true);
			return true;
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			return false;
		}
	}

	public boolean open(String hostIP, int broadcastPort) {
		// Closes any earlier broadcastSocket first, so the new bound socket replaces it instead of
		// leaking it.
		if (broadcastSocket != null) { close(); }

		try {
			InetSocketAddress socketaddr = new InetSocketAddress(InetAddress.getByName(hostIP), broadcastPort);
			broadcastSocket = new DatagramSocket(socketaddr);
			broadcastSocket.setReuseAddress(true);
			return true;
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			return false;
		}
	}

	/**
	 * Returns true when there is nothing to close, and clears the field so a later null check sees
	 * it as closed.
	 */
	public static boolean close() {
		if (broadcastSocket == null) { return true; }
		
		try {
			broadcastSocket.close();
			broadcastSocket = null;
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			return false;
		}
		Log.d(TAG, "close socket");
		return true;
	}
	
	/**
	 * Blocks the calling thread: it reads up to 100 datagrams, each with a 4.5-second timeout, so
	 * it runs for at least the time until the first silent gap.
	 */
	public static void post(String data) {
		InetAddress broadcastAddr = null;
		String postData = data;
		if (data == null) {
			// A null argument is replaced by a fixed greeting so that a packet is still sent.
			postData = "Hello IdeasAndroid!";
		}
		endreciveresponse = false;
		Log.d(TAG, "UDP send:" + postData);
		try {
			// The local port and the target host and port below can be overridden by the system
			// properties "swp.udp.mobile.port", "swp.udp.broadcast.host" and
			// "swp.udp.broadcast.port"; without them the notice goes from and to port 7625.
			broadcastSocket = new DatagramSocket(Integer.getInteger("swp.udp.mobile.port", BROADCAST_MOBILE_PORT));
			broadcastSocket.setBroadcast(true);
		} catch (SocketException  sEx){
			sEx.printStackTrace();
			Log.w(TAG,"the Exception happened");
			return;
		}
		try {
			// If the host lookup fails the address stays null and the stack trace is the only
			// sign.
			broadcastAddr = InetAddress.getByName(System.getProperty("swp.udp.broadcast.host", BROADCAST_ADDR_IP));
		} catch(UnknownHostException uhex) {
			uhex.printStackTrace();
			
		}
		int dataLen = postData.length();
		byte[] postByte = postData.getBytes();
		
		
		broadcastPacket  = new DatagramPacket(postByte, dataLen , broadcastAddr, Integer.getInteger("swp.udp.broadcast.port", BROADCAST_MOBILE_PORT));
		Log.w(TAG,"the datagrampacket is" + broadcastPacket.getPort() +":"+ broadcastPacket.getAddress() );
		
		try {
			// Sends the notice three times so a single lost datagram does not hide the phone; the
			// first failed send stops the rest.
			Thread sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int num=0;
					while(num<3){
						try {
							broadcastSocket.send(broadcastPacket);
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}
						catch (Exception e) {
							e.printStackTrace();
							break;
						}
						num++;
					}
					
				}
				
			});
			
			sendThread.start();
			
			// count goes up by one for each received datagram on both paths, because the echo
			// branch adds one and skips the later increment; so at most 100 replies are read.
			int count=0;
			while(count<100){
				byte[] revBuff = new byte[256];
				for(int nindex=0; nindex < 256; nindex++) {
					revBuff[nindex] = 0;
				}
				DatagramPacket packet = new DatagramPacket(revBuff, revBuff.length);
				Log.i("udp demo","send msg"+broadcastSocket.getInetAddress()+":"+broadcastSocket.getLocalPort()+":"+broadcastSocket.getPort());
				// When no datagram arrives within 4500 ms, receive throws SocketTimeoutException,
				// an IOException, which ends the loop through the catch below and closes the
				// socket.
				broadcastSocket.setSoTimeout(4500);
				broadcastSocket.receive(packet);
				byte ackbuff[] = packet.getData();
				// The whole 256-byte buffer is decoded; trim then strips the trailing zero bytes,
				// since NUL is below space.
				String msg = new String(ackbuff, 0, ackbuff.length).trim();
				Log.i(TAG, "receive msg: " + msg);
				if (msg.equals(UDP_BROADCAST_NOTIFY)) {
					// our own broadcast echoed back
					count++;
					continue;
				} else {
					// Replies of type 0 are only logged; every other type is treated as a speaker
					// announcement.
					int type = SpeakerClass.parseBroadcastMsgType(msg);
					if (type == 0) {
						Log.i(TAG, "BROADCASTTYPE_ELIAN");
					}
					else{
						hasReceiveSpeakerResponse = true;
						SpeakerManager.getInstance().addSpeaker(new SpeakerClass(msg));
						// Selects the first speaker in the searched list, which is not necessarily
						// the one just added.
						if(SpeakerManager.getInstance().getSearchedSpeakerList() != null && SpeakerManager.getInstance().getSearchedSpeakerList().size() > 0){
							SpeakerManager.setSelectedSpeaker(SpeakerManager.getInstance().getSearchedSpeakerList().get(0));
						}
						// Each UI handler is told about the result only if its screen has set it;
						// both may be signalled for the same reply.
						if(LaunchActivity.mLaunchMsgHandler != null){
							LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(LaunchActivity.MSG_ENTER_HOME_STOP_SEARCH);
						}
						if(SpeakerAddornotFragment.mhandle != null){
							SpeakerAddornotFragment.mhandle.sendEmptyMessage(SpeakerAddornotFragment.MSG_CHECK_SEARCH_RESULT);
						}
					}
				}
				if(endreciveresponse){
					break;
				}
				count++;
			}
			broadcastSocket.close();
		}  catch (IOException e) {
			e.printStackTrace();
			if (broadcastSocket != null && !broadcastSocket.isClosed()) {
				broadcastSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (broadcastSocket != null && !broadcastSocket.isClosed()) {
				broadcastSocket.close();
			}
		} finally {
			// Runs after every path, including the early close calls above; the isClosed check
			// keeps it from acting twice.
			if (broadcastSocket != null && !broadcastSocket.isClosed()) {
				broadcastSocket.close();
			}
			
		}
	}
	
	/**
	 * Unlike post, this returns at once and only listens; it binds port 7625 directly, ignoring
	 * the port property used by post.
	 */
	public static void receive_broadcast(){
		if(  !open(UdpBroadcast.BROADCAST_MOBILE_PORT) ) {
			Log.e(TAG, "Open socket port unsuccessfully");
			return;
		}
		else{
			endreciveresponse = false;
		}
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int count=0;
					while(count<100){
						try {
							// On a timeout or other failure receive returns null, so the getData
							// call throws into the catch and the listening thread stops.
							DatagramPacket packet = UdpBroadcast.receive();
							String msg = new String(packet.getData(), 0, packet.getData().length).trim();
							Log.i(TAG, "receive msg: " + msg);
							if (msg.equals(UDP_BROADCAST_NOTIFY)) {
								count++;
								continue;
							} else {
								// Uses addSpeakerToList, while post uses addSpeaker and also
								// selects a speaker and signals the UI.
								SpeakerManager.getInstance().addSpeakerToList(new SpeakerClass(msg));
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
						count++;
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a direct notice to one host on UDP port 19999 from a system-chosen local port, then
	 * reads up to 10 replies with a 5-second timeout each; replies are received but not parsed.
	 */
	public static void sendsingle(String data,String hostIp) {
		InetAddress broadcastAddr = null;
		String postData = data;
		if (data == null) {
			postData = "oppoConnectPlayerByIPDirect";
		} 
		// Returns without opening a socket, so nothing is left to close on this path.
		if (hostIp == null) {
			Log.w(TAG, "sendsingle host ip is null, return");
			return;
		}
		
		Log.d(TAG, "UDP 1:" + postData);
		try {
			singleBroadcastSocket = new DatagramSocket();
			singleBroadcastSocket.setReuseAddress(true);
		} catch (SocketException  sEx){
			sEx.printStackTrace();
			return;
		}
		try {
			broadcastAddr = InetAddress.getByName(hostIp);
		} catch(UnknownHostException uhex) {
			uhex.printStackTrace();
			
		}
		int dataLen = postData.length();
		byte[] postByte = postData.getBytes();
		singleBroadcastPacket  = new DatagramPacket(postByte, dataLen , broadcastAddr, 19999);
		
		try {
			Thread sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int num=0;
					while(num<3){
						try {
							singleBroadcastSocket.send(singleBroadcastPacket);
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}
						catch (Exception e) {
							e.printStackTrace();
							break;
						}
						num++;
					}
				}
				
			});
			sendThread.start();
			Log.i(TAG, "udphelper");
			int count=0;
			while(count<10){
				byte[] revBuff = new byte[256];
				for(int nindex=0; nindex < 256; nindex++) {
					revBuff[nindex] = 0;
				}
				DatagramPacket packet = new DatagramPacket(revBuff, revBuff.length,singleBroadcastSocket.getInetAddress(),singleBroadcastSocket.getLocalPort());
				singleBroadcastSocket.setSoTimeout(5000);
				singleBroadcastSocket.receive(packet);
				if(endreciveresponse){
					break;
				}
				count++;
			}
			singleBroadcastSocket.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			singleBroadcastSocket.close();
		}
	}
	
	/**
	 * Needs broadcastSocket to be opened first; any failure, a timeout after 5 seconds included,
	 * is logged and reported as null rather than thrown.
	 */
	public static DatagramPacket receive() {
		byte[] data = new byte[256];
		DatagramPacket packet = new DatagramPacket(data, data.length);
		try {
			Log.i(TAG, "" + Thread.currentThread().getId());
			broadcastSocket.setReuseAddress(true);
			broadcastSocket.setSoTimeout(UdpBroadcast.BROADCAST_REV_TIMEOUT);
			broadcastSocket.receive(packet);
			return packet;
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			return null;
		}
	}

	@Override
	public void run() {
		post(UDP_BROADCAST_NOTIFY);
	}

	/**
	 * Only the first call creates a thread; later calls run post on the caller's thread and block
	 * it.
	 */
	public void start() {
		if(mThread == null){
			mThread = new Thread(this);
			mThread.start();
		}else{
			// a finished Thread's run() does nothing (its target is cleared), so post() is run here
			run();
		}
		Log.i(TAG, "UdpBroadcast is started...");
	}

	/**
	 * Closes only broadcastSocket; the socket used by sendsingle is closed by that method itself.
	 */
	public void stopAndClose() {
		close();
	}
}
