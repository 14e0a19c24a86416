/*
 * Runs a TCP server that accepts connections on a listener thread and keeps each one in a fixed
 * table of 1000 slots, where the slot index is the connection id. The caller reaches a connection
 * only by that index, and the sink receives every port event tagged with it. All table access, the
 * listening flag and the listener's wait for a free slot go through the shared syncObj. Notifying
 * syncObj from the ports or from terminate wakes a listener that is parked on a full table.
 * Address, port and backlog can be set only while not listening.
 */
package teltetix;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

class CIPDaemon {

	private final static int MAX_CONNECTIONS = 1000;
	protected Object syncObj;
	private Ipdaemon sink;

	CIPDaemon(Ipdaemon sink, Object syncObj) {
		this.sink = sink;
		this.syncObj = syncObj;
	}

	void setTimeout(int timeout) {
		synchronized (syncObj) {
			// Waking waiters lets blocked code see the new timeout; each new port copies it in its
			// constructor.
			this.timeout = timeout;
			syncObj.notifyAll();
		}
	}

	int getTimeout() {
		return timeout;
	}

	/**
	 * Enabling starts a listener that binds at once, so a bind failure surfaces here as 127, and
	 * enabling twice gives 105; disabling clears the flag the listener loop polls.
	 */
	void setListening(boolean newValue) throws TelteTixException {

		synchronized (syncObj) {
			if (newValue) {
				if (listening)
					throw new TelteTixException(105);

				try {
					listenerThread = new CListenerThread(this);
					// Set before the start, or the new thread may see false and close its socket.
					listening = true;
					listenerThread.start();
				} catch (IOException e) {
					throw new TelteTixException(127);
				}
			} else if (listening) {
				// terminate only wakes a listener parked on syncObj; the loop ends because
				// listening becomes false below.
				listenerThread.terminate();
			}

			listening = newValue;
		}
	}

	int getConnectionCount() {
		return connectionCount;
	}

	int getConnectionBacklog() {
		return connectionBacklog;
	}

	void setConnectionBacklog(int newValue) throws TelteTixException {
		// Negative values are stored as 0, which later means the platform default backlog.
		connectionBacklog = newValue > 0 ? newValue : 0;
	}

	void setLocalHost(String newValue) throws TelteTixException {

		synchronized (syncObj) {
			if (listening)
				throw new TelteTixException(107);

			if (newValue != null)
				localHost = newValue;
			else
				localHost = "";
		}
	}

	String getLocalHost() {
		return localHost;
	}

	boolean getListening() {
		return listening;
	}

	/**
	 * Scans slots round-robin from currentId for up to 1000 steps. For example, with slots 0 to 2
	 * taken and currentId 0, it tries 0, 1 and 2 and places the socket in 3. It returns false only
	 * when every slot is occupied.
	 */
	private boolean registerNewConnection(Socket socket) {
		synchronized (syncObj) {
			int temp = currentId;
			do {
				if (ipport[currentId] == null) {
					CIPPortNoFirewall newConnection = new CIPDaemonPort(this,
							currentId, socket);
					try {
						newConnection.setInBufferSize(inBufferSize);
						newConnection.setOutBufferSize(outBufferSize);
						newConnection.setMaxLineLength(maxLineLength);
						newConnection.setLinger(linger);
						newConnection.setKeepAlive(keepAlive);

						// The slot is filled before setConnected so that the port's connect
						// callback finds it; a failure while copying settings is ignored, and the
						// slot is still reported as used.
						ipport[currentId] = newConnection;
						newConnection.setConnected(true);
					} catch (TelteTixException e) {
					}

					return true;
				} else {
					currentId = currentId == MAX_CONNECTIONS - 1 ? 0
							: currentId + 1;
				}
			} while (currentId != temp);
		}

		return false;
	}

	/**
	 * Only disconnection is allowed, since a server slot exists only for an accepted socket; true
	 * always throws 127.
	 */
	void setConnected(int index, boolean newValue) throws TelteTixException {
		synchronized (syncObj) {
			// Server connections can't be initiated.

			if (newValue)
				throw new TelteTixException(127);

			if (ipport[index] == null)
				throw new TelteTixException(127);

			ipport[index].setConnected(newValue);
		}
	}

	boolean getConnected(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return (ipport[index].getConnected());
		}
	}

	void setAcceptData(int index, boolean newValue) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			ipport[index].setAcceptData(newValue);
		}
	}

	boolean getAcceptData(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return (ipport[index].getAcceptData());
		}
	}

	void setDataToSend(int index, byte[] dataBuffer, int offset, int length)
			throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			ipport[index].setDataToSend(dataBuffer, offset, length);
		}
	}

	void setDataToSend(int index, byte[] dataBuffer) throws TelteTixException {
		setDataToSend(index, dataBuffer, 0, dataBuffer == null ? 0
				: dataBuffer.length);
	}

	int getBytesSent(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return ipport[index].getBytesSent();
		}
	}

	void setEOL(int index, byte[] EOL, int offset, int length)
			throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			// Copies bytes offset to offset+length into a new array, so later changes to the
			// caller's buffer don't reach the port.
			ipport[index].setEOL(EOL == null ? null : Arrays.copyOfRange(EOL,
					offset, offset + length));
		}
	}

	void setEOL(int index, byte[] EOL) throws TelteTixException {
		setEOL(index, EOL, 0, EOL == null ? 0 : EOL.length);
	}

	byte[] getEOL(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return (ipport[index].getEOL());
		}
	}

	void setMaxLineLength(int newValue) {
		if (newValue <= 0)
			return;

		maxLineLength = newValue;
	}

	int getMaxLineLength() {
		return maxLineLength;
	}

	void setLinger(boolean newValue) {
		linger = newValue;
	}

	boolean getLinger() {
		return linger;
	}

	void setKeepAlive(boolean newValue) {
		keepAlive = newValue;
	}

	boolean getKeepAlive() {
		return keepAlive;
	}

	void setInBufferSize(int newValue) {
		// Sizes are floored at 2048; for example, 1000 is stored as 2048. Each value applies only
		// to connections accepted afterwards.
		inBufferSize = newValue < 2048 ? 2048 : newValue;
	}

	int getInBufferSize() {
		return inBufferSize;
	}

	void setOutBufferSize(int newValue) {
		outBufferSize = newValue < 2048 ? 2048 : newValue;
	}

	int getOutBufferSize() {
		return outBufferSize;
	}

	String getLocalAddress(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return ipport[index].getLocalHost();
		}
	}

	void setLocalPort(int newValue) throws TelteTixException {
		synchronized (syncObj) {
			if (listening)
				throw new TelteTixException(107);
			localPort = newValue;
		}
	}

	int getLocalPort() {
		synchronized (syncObj) {
			// While listening, returns the port actually bound, which differs from localPort when
			// localPort is 0 and the system picks one.
			return listening ? listenerThread.serverSocket.getLocalPort()
					: localPort;
		}
	}

	String getRemoteHost(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return ipport[index].getRemoteHost();
		}
	}

	int getRemotePort(int index) throws TelteTixException {
		synchronized (syncObj) {
			if (ipport[index] == null)
				throw new TelteTixException(127);

			return ipport[index].getRemotePort();
		}
	}

	void do_Disconnect(int connectionId) throws TelteTixException {
		setConnected(connectionId, false);
	}

	void do_Send(int connectionId, byte[] msg) throws TelteTixException {
		setDataToSend(connectionId, msg);
	}

	void fireConnected(int connectionId, TelteTixException e) {
		if (sink != null) {
			if (e != null)
				sink.fireConnected(connectionId, e.getCode(), e.getMessage());
			else
				sink.fireConnected(connectionId, 0, "OK");
		}
	}

	boolean fireConnectionRequest(boolean accept) {
		// With no sink, the caller's default decision stands; the listener always passes true.
		return sink == null ? accept : sink.fireConnectionRequest(accept);
	}

	void fireDataIn(int connectionId, byte[] dataBuffer, boolean eol) {
		if (sink != null)
			sink.fireDataIn(connectionId, dataBuffer, eol);
	}

	void fireDisconnected(int connectionId, TelteTixException e) {
		if (sink != null) {
			if (e != null)
				sink.fireDisconnected(connectionId, e.getCode(), e.getMessage());
			else
				sink.fireDisconnected(connectionId, 0, "OK");
		}
	}

	void fireReadyToSend(int connectionId) {
		if (sink != null)
			sink.fireReadyToSend(connectionId);
	}

	void fireError(int connectionId, TelteTixException e) {
		if (sink != null) {
			if (e != null)
				sink.fireError(e.getCode(),
						e.getMessage() + " " + Integer.toString(connectionId));
			else
				sink.fireError(0, "OK " + Integer.toString(connectionId));
		}
	}

	/**
	 * Adapts a single connection to the daemon, adding its slot id to every event and keeping the
	 * slot table and connection count in step with the connection state.
	 */
	static class CIPDaemonPort extends CIPPortNoFirewall {

		private final CIPDaemon owner;
		private int id;

		CIPDaemonPort(CIPDaemon owner, int id, Socket socket) {
			super(null, socket, owner.syncObj);

			this.owner = owner;
			this.id = id;

			setTimeout(owner.getTimeout());
		}

		void fireReadyToSend() {
			owner.fireReadyToSend(id);
		}

		void fireDataIn(byte[] dataBuffer, boolean eol) {
			owner.fireDataIn(id, dataBuffer, eol);
		}

		/**
		 * A failed connect frees the slot. A success after listening stopped is dropped at once
		 * with no event. Only a success while listening is counted.
		 */
		void fireConnected(TelteTixException e) {
			if (e != null)
				owner.ipport[id] = null;

			if (owner.listening) {
				if (e == null)
					owner.connectionCount++;

				owner.fireConnected(id, e);
			} else {
				if (e == null) {
					try {
						owner.ipport[id] = null;
						setConnected(false, 0l);
					} catch (TelteTixException _e) {
					}
				}
			}

			// A freed slot may let a listener blocked on a full table continue.
			if (owner.ipport[id] == null)
				owner.syncObj.notifyAll();

		}

		void fireDisconnected(TelteTixException e) {
			// Slots already cleared in fireConnected skip this, so rejected or failed connections
			// neither decrement the count nor fire a disconnect.
			if (owner.ipport[id] == null)
				return;

			owner.connectionCount--;
			owner.fireDisconnected(id, e);

			owner.ipport[id] = null;
			owner.syncObj.notifyAll();
		}

		void fireError(TelteTixException e) {
			owner.fireError(id, e);
		}

	}

	/**
	 * Accept loop for the daemon, which polls the listening flag between short accept timeouts.
	 */
	static class CListenerThread extends Thread {

		ServerSocket serverSocket;

		private final CIPDaemon owner;

		CListenerThread(CIPDaemon owner) throws IOException {
			this.owner = owner;

			try {
				// An empty host binds all interfaces. A named host is resolved and bound with
				// backlog 50 unless one is set, and any failure there falls back to binding all
				// interfaces.
				if (owner.localHost.length() == 0) {
					serverSocket = owner.connectionBacklog == 0 ? new ServerSocket(
							owner.localPort)
							: new ServerSocket(owner.localPort,
									owner.connectionBacklog);
				} else {
					InetAddress hostAddress = InetAddress.getByName(owner.localHost);
					serverSocket = new ServerSocket(owner.localPort,
							owner.connectionBacklog > 0 ? owner.connectionBacklog
									: 50, hostAddress);
				}
			} catch (Exception e) {
				serverSocket = owner.connectionBacklog > 0 ? new ServerSocket(owner.localPort, owner.connectionBacklog)
						: new ServerSocket(owner.localPort); 
			}

			// A 100 ms accept timeout makes accept throw periodically, so the loop rechecks
			// listening at least that often.
			serverSocket.setSoTimeout(100);
		}

		void terminate() {
			owner.syncObj.notifyAll();
		}

		public void run() {
			while (owner.listening) {
				try {
					Socket socket = serverSocket.accept();
					// The sink may reject the request, in which case the socket is closed
					// unregistered.
					if (!owner.fireConnectionRequest(true)) {
						socket.close();
						continue;
					}
					// With all slots full, the socket is dropped and the thread sleeps until a
					// slot frees or terminate notifies.
					if (!owner.registerNewConnection(socket)) {
						socket.close();
						synchronized (owner.syncObj) {
							owner.syncObj.wait();
						}
					}
				} catch (Exception e1) {
				}
			}

			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * A null entry marks a free id; the listener fills entries and the port callbacks null them.
	 */
	private CIPPortNoFirewall[] ipport = new CIPPortNoFirewall[MAX_CONNECTIONS];
	private String localHost = "";
	private int localPort;
	private int inBufferSize = 2048;
	private int outBufferSize = 2048;
	private int maxLineLength = 2048;
	/**
	 * volatile because the listener thread reads it without holding syncObj.
	 */
	private volatile boolean listening = false;
	private boolean linger = true;
	private boolean keepAlive = false;
	private int connectionBacklog;
	private int currentId;
	private int connectionCount;
	private int timeout = 0;

	private CListenerThread listenerThread;

}
