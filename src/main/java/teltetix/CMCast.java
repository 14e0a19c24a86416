/*
 * Sends datagrams to a configured remote host and port over a java.net MulticastSocket, and
 * receives datagrams on a background reader thread that passes each one to an Mcast sink. While
 * inactive, settings are only stored in fields. setActive(true) builds the socket from them in
 * doActivate. Setters that accept changes while active also apply the new value to the live
 * socket. Shared state is guarded by the syncObj monitor from CBase, which the reader thread also
 * waits on while data acceptance is turned off.
 */
package teltetix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

class CMCast extends teltetix.CBase {

	MulticastSocket socket;

	/**
	 * Holds disactive or active; only doActivate sets active, and doDisactivate sets it back.
	 */
	private int state;

	private static final int disactive = 1;
	private static final int active = 2;

	private String multicastGroup;
	private String remoteHost;
	private int remotePort;
	private String receiveInterface;
	private String sendInterface;
	private int localPort;
	private int inBufferSize;
	private int outBufferSize;
	private boolean acceptData;
	private int timeToLive;
	private int maxPacketSize;

	/**
	 * Outgoing packet template, created in doActivate and aimed at remoteHost:remotePort; each
	 * send swaps in new data, and setRemoteHost/setRemotePort retarget it while active. It is null
	 * while inactive.
	 */
	private DatagramPacket packet;
	private CReaderThread reader;

	private Mcast sink;

	/**
	 * Defaults are 2048-byte socket buffers and packet limit, a time-to-live of 7, and accepting
	 * data; local port 0 lets the socket take any free port.
	 */
	CMCast(Mcast mcast, Object obj) {
		super(obj);

		socket = null;

		state = disactive;

		multicastGroup = "";
		remoteHost = "";
		remotePort = 0;
		receiveInterface = "";
		sendInterface = "";
		localPort = 0;
		inBufferSize = 2048;
		outBufferSize = 2048;
		acceptData = true;
		timeToLive = 7;
		maxPacketSize = 2048;

		sink = mcast;
	}

	void do_Send(byte[] bs) throws TelteTixException {
		setDataToSend(bs);
	}

	int getQOSFlags() {
		return 0;
	}

	void setQOSFlags(int i) throws TelteTixException {
		throw new TelteTixException();
	}

	/**
	 * Activating twice throws 3104, and deactivating an inactive object does nothing. It runs
	 * under syncObj because terminate() calls syncObj.notify(), which needs the monitor to be
	 * held.
	 */
	void setActive(boolean value) throws TelteTixException {
		synchronized (syncObj) {
			if (value) {
				if (state == active) {
					throw new TelteTixException(3104);
				}
				doActivate();
			}
			else if (state == active) {
				// Stops the reader first; it leaves its loop once its current receive times out
				// (within 100 ms) or fails on the closed socket.
				reader.terminate();
				doDisactivate();
			}
		}
	}

	boolean getActive() {
		synchronized (syncObj) {
			return state == active;
		}
	}

	/**
	 * An empty sendInterface means the local host address; otherwise the first address the name
	 * resolves to is used.
	 */
	void doActivate() throws TelteTixException {
		try {
			InetAddress sendAddr;
			if (sendInterface.equals("")) {
				 sendAddr = InetAddress.getLocalHost();
			}
			else {
				InetAddress addrlist[] = InetAddress.getAllByName(sendInterface);
				sendAddr = addrlist[0];
			}
			InetAddress remAddr = InetAddress.getByName(remoteHost);
			socket = new MulticastSocket(localPort);
			socket.setInterface(sendAddr);
			// The 100 ms receive timeout lets the reader wake up often to check for termination
			// instead of blocking in receive forever.
			socket.setSoTimeout(100);

			CJDKIndependent.cJDKSocketsIndependent.multicastSocketSetTimeToLive(socket, timeToLive);
			CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetSendBufferSize(socket, outBufferSize);
			CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetReceiveBufferSize(socket, inBufferSize);

			// The one-byte payload is a placeholder; setDataToSend replaces it before every send.
			packet = new DatagramPacket(new byte[1], 1, remAddr, remotePort);

			// The reader has to be built after the socket is assigned, because its constructor
			// copies owner.socket and the max packet size.
			reader = new CReaderThread(this);
			if (!acceptData) {
				reader.disable();
			}

			reader.start();

			// Set last, so any failure above leaves the object inactive.
			state = active;
		}
		catch(IOException iox) {
			// Closes a socket that was opened before the failure.
			doDisactivate();
			throw new TelteTixException(iox);
		}
	}

	void doDisactivate() {
		state = disactive;
		if (socket != null) {
			socket.close();
		}
		socket = null;
		packet = null;
	}

	/**
	 * The reader is toggled only when the value actually changes. enable() notifies a reader
	 * waiting in tryToFireDataIn. While disabled, the reader holds its latest packet and stops
	 * calling receive.
	 */
	void setAcceptData(boolean b) {
		synchronized (syncObj) {
			if (state == active) {
				if (b && !acceptData) {
					reader.enable();
				}
				else if (!b && acceptData) {
					reader.disable();
				}
			}
			acceptData = b;
		}
	}

	boolean getAcceptData() {
		synchronized (syncObj) {
			return acceptData;
		}
	}

	/**
	 * Rejected while active (3112), because the reader sized its receive buffer from this value at
	 * activation.
	 */
	void setMaxPacketSize(int i) throws TelteTixException {
		synchronized (syncObj) {
			if (state == active) {
				throw new TelteTixException(3112);
			}
			maxPacketSize = i;
		}
	}

	int getMaxPacketSize() {
		synchronized (syncObj) {
			return maxPacketSize;
		}
	}	

	/**
	 * A null array is ignored; sending while inactive throws 3109. Holding syncObj stops
	 * concurrent sends from overwriting the shared packet's data.
	 */
	void setDataToSend(byte[] bs, int offset, int length) throws TelteTixException {
		if (bs == null) {
			return;
		}
		synchronized (syncObj) {
			if (state != active) {
				throw new TelteTixException(3109);
			}
			CJDKIndependent.cJDKSocketsIndependent.setData(packet, bs, offset, length);
			try {
				socket.send(packet);
			}		
			catch (IOException iox) {
				throw new TelteTixException(iox);
			}
		}
	}

	void setDataToSend(byte[] bs) throws TelteTixException {
		if (bs == null) {
			return;
		}
		setDataToSend(bs, 0, bs.length);
	}

	void setTimeToLive(int i) throws TelteTixException {
		synchronized (syncObj) {
			if (state == active) {
				try {
					CJDKIndependent.cJDKSocketsIndependent.multicastSocketSetTimeToLive(socket, i);
				}
				catch (IOException iox) {
					throw new TelteTixException(iox);
				}
			}
			timeToLive = i;
		}
	}

	/**
	 * While active, it reads the live socket value and falls back to the stored field if that read
	 * fails.
	 */
	int getTimeToLive() {
		synchronized (syncObj) {
			if (state == active) {
				try {
					return CJDKIndependent.cJDKSocketsIndependent.multicastSocketGetTimeToLive(socket);
				}
				catch (IOException iox) {}
			}
			return timeToLive;
		}
	}

	void setInBufferSize(int i) throws TelteTixException {
		synchronized (syncObj) {
			if (state == active) {
				try {
					CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetReceiveBufferSize(socket, i);
				}
				catch (SocketException sx) {
					throw new TelteTixException(sx);
				}
			}
			inBufferSize = i;
		}
	}

	int getInBufferSize() {
		synchronized (syncObj) {
			return inBufferSize;
		}
	}

	void setOutBufferSize(int i) throws TelteTixException {
		synchronized (syncObj) {
			if (state == active) {
				try {
					CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetSendBufferSize(socket, i);
				}
				catch (SocketException sx) {
					throw new TelteTixException(sx);
				}
			}
			outBufferSize = i;
		}
	}

	int getOutBufferSize() {
		synchronized (syncObj) {
			return outBufferSize;
		}
	}

	void setMulticastGroup(String s) throws TelteTixException {
		synchronized (syncObj) {
			if (state != active) {
				throw new TelteTixException(3109);
			}
			boolean join = true;
			int startpos = 0;
			if (s == null || s.length() == 0) {
				return;
			}
			else if ((s.charAt(0)) == '-') {
				startpos = 1;
				join = false;
			}
			else if (s.charAt(0) == '+') {
				startpos = 1;
			}
			String addrname = s.substring(startpos);
			try {
				if (join) {
					socket.joinGroup(new InetSocketAddress(InetAddress.getByName(addrname), 0), receiveNetIf());
				}	
				else {
					socket.leaveGroup(new InetSocketAddress(InetAddress.getByName(addrname), 0), receiveNetIf());
				}
			}
			catch(IOException iox) {
				throw new TelteTixException(iox);
			}
			// Only the most recently joined group is remembered.
			if (join) {
				multicastGroup = addrname;
			}
			else if (addrname.equals(multicastGroup)) {
				multicastGroup = "";
			}
		}
	}

	String getMulticastGroup() {
		return multicastGroup;
	}

	void setSendInterface(String s) throws TelteTixException {
		synchronized (syncObj) {
			String si = s == null ? "" : s;
			if (state == active) {
				try {
					InetAddress sendAddr;
					if (si.equals("")) {
						 sendAddr = InetAddress.getLocalHost();
					}
					else {
						InetAddress addrlist[] = InetAddress.getAllByName(si);
						sendAddr = addrlist[0];
					}
					socket.setInterface(sendAddr);
				}
				catch(IOException iox) {
					throw new TelteTixException(iox);
				}
			}
			sendInterface = si;
		}
	}

	/**
	 * While active, it reports the socket's current interface address, or "" if reading it fails.
	 */
	String getSendInterface() {
		synchronized (syncObj) {
			if (state == active) {
				try {
					return socket.getInterface().getHostAddress();
				}
				catch(IOException iox) {
					return "";
				}
			}
			return sendInterface;
		}
	}
		

	/**
	 * The value is only stored; it takes effect at the next join or leave, through receiveNetIf.
	 */
	void setReceiveInterface(String recInt) {
		synchronized (syncObj) {
			receiveInterface = recInt;
		}
	}

	String getReceiveInterface() {
		synchronized (syncObj) {
			return receiveInterface;
		}
	}

	/**
	 * Returning null defers to the socket's own interface setting. Otherwise the name is resolved
	 * and mapped to its network interface.
	 */
	private NetworkInterface receiveNetIf() throws IOException {
		if (receiveInterface == null || receiveInterface.equals("")) {
			return null;
		}
		return NetworkInterface.getByInetAddress(InetAddress.getByName(receiveInterface));
	}

	/**
	 * While active, it reports the socket's bound address; otherwise it reports the local host
	 * address, or "" if that cannot be resolved.
	 */
	String getLocalHost() {
		synchronized (syncObj) {
			if (state == active) {
				return socket.getLocalAddress().getHostAddress();
			}
			String hostname = "";
			try {
				hostname = InetAddress.getLocalHost().getHostAddress();
			}
			catch (java.net.UnknownHostException uhx) {
			}
			return hostname;
		}
	}

	void setLocalHost(String s) throws TelteTixException { /* not supported */
		throw new TelteTixException();
	}

	boolean getLoopback() { /* not supported */
		return false;
	}

	void setLoopback(boolean b) throws TelteTixException { /* not supported */
		throw new TelteTixException();
	}

	boolean getShareLocalPort() { /* not supported */
		return false;
	}

	void setShareLocalPort(boolean b) throws TelteTixException { /* not supported */
		throw new TelteTixException();
	}

	/**
	 * Rejected while active (3106), because the port is fixed when the socket is created.
	 */
	void setLocalPort(int i) throws TelteTixException {
		synchronized (syncObj) {
			if (state == active) {
				throw new TelteTixException(3106);
			}
			localPort = i;
		}
	}

	int getLocalPort() {
		synchronized (syncObj) {
			if (state == active) {
				return socket.getLocalPort();
			}
			return localPort;
		}
	}

	/**
	 * While active, the name is resolved at once. A resolution failure throws and leaves the
	 * stored host unchanged.
	 */
	void setRemoteHost(String remoteHost) throws TelteTixException {
		synchronized (syncObj) {
			String rh = remoteHost == null ? "" : remoteHost;
			try {
				if (state == active) packet.setAddress(InetAddress.getByName(rh));
			}
			catch(UnknownHostException uhx) {
				throw new TelteTixException(uhx);
			}
			this.remoteHost = rh;
		}
	}

	String getRemoteHost() {
		return remoteHost;
	}

	void setRemotePort(int port) throws TelteTixException {
		synchronized (syncObj) {
			if (state == active) packet.setPort(port);
			remotePort = port;
		}
	}

	int getRemotePort() {
		synchronized (syncObj) {
			return remotePort;
		}
	}

	/**
	 * Forwards only when a sink is set; it is called from the reader thread while that thread
	 * holds syncObj.
	 */
	void fireDataIn(byte[] bs, String dataSource, int dataSourcePort) {
		if (sink != null) sink.fireDataIn(bs, dataSource, dataSourcePort);
	}

	/**
	 * A null exception is reported as code 0 with "OK".
	 */
	void fireError(TelteTixException ex) {
		if (sink == null) return;
		if (ex != null) {
			sink.fireError(ex.getCode(), ex.getMessage());
		}
		else sink.fireError(0, "OK");
	}

	void fireReadyToSend() {
		if (sink != null) sink.fireReadyToSend();
	}

	/**
	 * Receives into one reusable packet and delivers each datagram at the start of the next loop
	 * pass. The state field is volatile because other threads write it. pending holds back
	 * delivery, and terminating ends the loop.
	 */
	static class CReaderThread extends Thread {
		private MulticastSocket socket;

		private volatile int state;

		private static final int running = 1;
		private static final int terminating = 2;
		private static final int pending = 3;

		private int maxPacketSize;

		private DatagramPacket packet;

		private final CMCast owner;

		CReaderThread(CMCast cmcast) {
			super();
			owner = cmcast;
			state = running;
			socket = owner.socket;
			maxPacketSize = owner.getMaxPacketSize();
			// Datagrams longer than maxPacketSize are cut to the buffer length by receive.
			packet = new DatagramPacket(new byte[maxPacketSize], maxPacketSize);
		}

		void terminate() {
			state = terminating;
			owner.syncObj.notify();
		}

		void disable() {
			state = pending;
		}

		void enable() {
			state = running;
			owner.syncObj.notify();
		}

		/**
		 * Copies the payload out of the reused buffer so the sink gets its own array. After
		 * waiting, the packet is dropped if the state became terminating instead of running.
		 */
		private void tryToFireDataIn() {
			int packetLength = packet.getLength();
			byte[] bs = new byte[packetLength];
			System.arraycopy(packet.getData(), 0, bs, 0, packetLength);
			synchronized (owner.syncObj) {
				while (state == pending) {
					// disabled; waiting...
					try {
						// wait releases syncObj, so setAcceptData and setActive can take the
						// monitor and notify this thread.
						owner.syncObj.wait();
					}
					catch(InterruptedException ix) {
					}
				}
				if (state == running) { 
					owner.fireDataIn(bs, packet.getAddress().getHostAddress(), packet.getPort());
				}
			}
		}

		/**
		 * A receive timeout throws SocketTimeoutException, an IOException, so the loop goes round
		 * again and re-checks state.
		 */
		public void run() {
			boolean packetReceived = false;
			while (state != terminating) {
				if (packetReceived != false) {
					tryToFireDataIn();
					// receive shrinks the length to the last datagram's size, so it is reset
					// before reuse.
					packet.setLength(maxPacketSize);
					packetReceived = false;
				}
				try {
					socket.receive(packet);
					packetReceived = true;
				}
				catch(IOException iox) {
				}
			}
		}
	}
}
