/*
 * Runs one TCP client connection whose work is split between two helper threads that share the
 * owner's syncObj as both lock and wake-up signal. setConnected starts a ReaderThread, which opens
 * or adopts the socket and sets its options. The reader then hands the socket to a WriterThread
 * and cuts incoming bytes into chunks for the sink, ending each chunk at the EOL bytes or at the
 * maximum line length. setDataToSend copies outgoing bytes into the writer's two alternating
 * buffers, and the writer flushes one while the other fills. With a nonzero timeout, connecting,
 * disconnecting and sending wait in waitWhileProcessingEvents until the threads move the state on;
 * with zero they return at once and results arrive as sink events. After each connection both
 * threads park for reuseTimeout milliseconds so that the next connection can reuse them.
 */
package teltetix;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * The caller's thread and both worker threads read and write the state below under syncObj. Every
 * report method expects its caller to hold that lock, and every sink event is fired from inside
 * it. A sink handler that calls back into this port therefore re-enters the same monitor.
 */
class CIPPortNoFirewall extends CBase {
	
	/**
	 * IDLE goes to CONNECTING on setConnected(true), then to CONNECTED when the reader reports
	 * success. A disconnect request or end of stream moves it to DISCONNECTING. It returns to IDLE
	 * when the writer reports the closed socket or the connect fails.
	 */
	private static final int IDLE = 1;
	private static final int CONNECTING = 2;
	private static final int CONNECTED = 3;
	private static final int DISCONNECTING = 4;
	
	/**
	 * flowingState is BLOCKING while a setConnected call waits for the state change. It decides
	 * whether failures are stored in pendingException or fired as events.
	 */
	private static final int BLOCKING = 0;
	private static final int NOT_BLOCKING = 1;
	
	/**
	 * The first two values record how the last send ran, which getBytesSent uses to pick its
	 * source. The other three belong to a blocking send in progress: WAITING_TO_RESEND after the
	 * buffer filled, RESEND once it may retry, and WAITING_TO_INTERRUPT when setConnected asks it
	 * to stop.
	 */
	private static final int SENT_BLOCKING = 0;
	private static final int SENT_NOT_BLOCKING = 1;
	private static final int WAITING_TO_RESEND = 2;
	private static final int RESEND = 3;
	private static final int WAITING_TO_INTERRUPT = 4;
	
	private int connectionState = IDLE;
	private int sendingState = SENT_BLOCKING;
	private int flowingState;
	
	private Ipport sink;
		
	//connection data
	private Socket socket;
	private ReaderThread readerThread;
	private WriterThread writerThread;
	private String remoteHost = ""; // should not be null
	private int remotePort = 0;
	private String localHost = "";
	private int localPort = 0;
	private int inBufferSize = 2048;
	private int outBufferSize = 2048;
	/**
	 * An empty EOL turns off line splitting, so the reader passes on buffered bytes as soon as
	 * they arrive.
	 */
	private byte[] eol = BYTE0;	
	/**
	 * Also sizes the reader's ring buffer as maxLineLength + 1 bytes; inBufferSize sets only the
	 * socket's receive buffer.
	 */
	private int maxLineLength = 2048;
	private boolean acceptData = true;
	/**
	 * When false, the socket gets SO_LINGER with a zero timeout, and a disconnect closes the
	 * socket at once instead of letting the writer flush first.
	 */
	private boolean linger = true;
	private boolean keepAlive = false; //does not work on JVM.
	/**
	 * Set when a send is attempted while a blocking send is still running; the running send then
	 * leaves bytesSent at 0 instead of storing its total.
	 */
	private boolean dirtyAttempt;
	private int bytesSent = 0; //how many bytes have been sent so far
	/**
	 * Milliseconds an idle worker thread waits to be reused before it ends.
	 */
	private int reuseTimeout = 1;	
	
	CIPPortNoFirewall(Ipport sink, Object recipient) {
		this(sink, null, recipient);
	}
	
	/**
	 * The reader adopts a non-null socket instead of opening one, and does not close it if the
	 * connect is abandoned.
	 */
	CIPPortNoFirewall(Ipport sink, Socket socket, Object recipient) {
		super(recipient);
		this.sink = sink;
		this.socket = socket;
	}

	boolean isIdle() {
		return connectionState == IDLE;
	}
	
	/**
	 * A zero timeout passes 0 as the start time, so the call returns without waiting.
	 */
	void setConnected(boolean connected) throws TelteTixException {
		synchronized (syncObj) {			
			if (connected) {
				if (connectionState == CONNECTING) {
					throw new TelteTixException(1105);					
				}
				if (connectionState == CONNECTED) {
					throw new TelteTixException(104);					
				}
			}
			setConnected(connected, timeout == 0 ? 0 : System.currentTimeMillis());
		}
	}
	
	/**
	 * Callers must hold syncObj, because the waits below need its monitor.
	 */
	void setConnected(boolean connected, long started) throws TelteTixException {
		// A blocking send parked for buffer space would keep waiting after the state change. Flag
		// it, then wait until its finally block resets sendingState and notifies.
		if (sendingState == RESEND || sendingState == WAITING_TO_RESEND) {
			sendingState = WAITING_TO_INTERRUPT;
			while (sendingState == WAITING_TO_INTERRUPT) {
				try {
					syncObj.wait();
				}
				catch (InterruptedException ignored) {}
			}
		}
		
		flowingState = started == 0 ? NOT_BLOCKING : BLOCKING;
		if (connected) {
			// Drops an error left over from an earlier connection.
			pendingException = null;
			doConnect();
		}
		else { //to disconnect
			if (connectionState == IDLE) {
				//silently ignore
				return;
			}			
			doDisconnect();
		}
		// Waits until a worker thread moves the state on from what doConnect or doDisconnect set,
		// for example CONNECTING to CONNECTED or IDLE. If the wait throws, the connection is torn
		// down before the exception propagates.
		if (flowingState == BLOCKING) {
			int oldState = connectionState;
			while (oldState == connectionState) {
				try {					
					waitWhileProcessingEvents(started);
				}
				catch (TelteTixException e) {
					doDisconnect();
					throw e;
				}
			}
		}
	}
	
	/**
	 * The reader is reused only if it is parked and not opening a socket; otherwise it is told to
	 * terminate and a fresh one is started. The old writer is silenced, so closing its previous
	 * socket fires nothing for the new connection. It then sleeps until reportCreatedSocket hands
	 * it the new socket.
	 */
	private void doConnect() {		
		connectionState = CONNECTING;
		sendingState = SENT_BLOCKING;
		if (readerThread != null && !readerThread.isReady()) {
			readerThread.beTerminating();
			readerThread = null;
		}
		if (readerThread == null) {
			readerThread = new ReaderThread(this);
			readerThread.start();
		}
		if (writerThread != null) {
			writerThread.beSilent();
			writerThread.beStanding();
		}
		readerThread.beRunning(socket);
	}
	
	/**
	 * Stopping the reader ends its read loop. The writer flushes, closes its socket and reports
	 * the disconnection, which sets IDLE. With linger off, the writer closes the socket
	 * immediately instead.
	 */
	private void doDisconnect() {
		connectionState = DISCONNECTING;
		
		//let's start them up to make sure they'll fire something
		if (readerThread != null) {
			readerThread.beStanding();
		}
		if (writerThread != null) {
			writerThread.beStanding();
		}		
			
		socket = null;
	}
	
	boolean getConnected() {
		return connectionState == CONNECTED;
	}	
	
	void setAcceptData(boolean acceptData) {
		synchronized (syncObj) {
			// Held data is released only when data is turned back on; setting true again while
			// on (as CIPPort does from inside a DataIn) would release an empty chunk.
			if (connectionState == CONNECTED && acceptData && !this.acceptData) {
				// Makes the reader release all held bytes as one chunk and wakes it if it is
				// waiting in tryToFireDataIn.
				readerThread.beRelaxingMaxLineLength();
				syncObj.notifyAll();
			}
			this.acceptData = acceptData;
		}
	}
	
	boolean getAcceptData() {
		return acceptData;
	}

	void setDataToSend(byte[] dataToSend) throws TelteTixException {
		if (dataToSend == null) {
			//silently ignore it
			return;
		}
		setDataToSend(dataToSend, 0, dataToSend.length);
	}
	
	/**
	 * A blocking send still in progress causes 135 here, for example when a sink handler sends
	 * during that send. With zero timeout, only what fits in the writer's current buffer is taken.
	 */
	void setDataToSend(byte[] dataToSend, int offset, int length) throws TelteTixException {
		synchronized (syncObj) {
			
			if (sendingState == RESEND || sendingState == WAITING_TO_RESEND || sendingState == WAITING_TO_INTERRUPT) {
				dirtyAttempt = true;
				throw new TelteTixException(135);
			}
			if (dataToSend == null) {
				return;
			}
			
			if (timeout == 0) {
				try {
					trySetDataToSend(dataToSend, offset, length, REPORT_NOTHING);
				}
				finally {
					// Set even when the write threw, so getBytesSent reports the writer's count
					// for this call.
					sendingState = SENT_NOT_BLOCKING;
				}
			}
			else {
				setDataToSend(dataToSend, offset, length, System.currentTimeMillis(), REPORT_NOTHING);
			}
		}
	}
	
	/**
	 * timeout is in seconds and started in milliseconds. Each refused write advances the offset by
	 * what the writer accepted, then parks until RESEND is set. Example with a 2048-byte buffer
	 * and 5000 bytes: the tries take 2048, 2048 after the swap, then 904, so bytesSent becomes
	 * 5000.
	 */
	void setDataToSend(byte[] dataToSend, int beginOffset, int payloadLength, long started, int reportMode) throws TelteTixException {
		if (started + timeout*1000 - System.currentTimeMillis() <= 0) {
			throw new TelteTixException(201);
		}
		bytesSent = 0;
		dirtyAttempt = false;
		sendingState = RESEND;
		int totalTransferedSize = 0;
		
		try {
			while (true) {
				if (sendingState == RESEND) {
					try {
						trySetDataToSend(dataToSend, beginOffset, payloadLength, reportMode);
						totalTransferedSize += writerThread.getBytesSent();
						break;
					}
					catch (TelteTixException ipe) {
						// Only a full buffer is retried; after a disconnection the retry fails
						// with 1117 and ends the send.
						if (ipe.getCode() != 135) {
							throw ipe;
						}
						//buffer is full: remember what went through and
						// wait for the rest to be resent
						int transferedSize = writerThread.getBytesSent();
						beginOffset += transferedSize;
						payloadLength -= transferedSize;
						totalTransferedSize += transferedSize;
						sendingState = WAITING_TO_RESEND;
					}
				}
				else if (sendingState == WAITING_TO_INTERRUPT) {
					break;
				}
				waitWhileProcessingEvents(started);
			}
		}
		finally {
			// Runs on every exit, including a timeout, so later sends are not refused with 135 and
			// a waiting setConnected wakes.
			sendingState = SENT_BLOCKING;
			syncObj.notifyAll();
			if (!dirtyAttempt) {
				bytesSent = totalTransferedSize;
			}
		}
	}
	
	/**
	 * Fails with 1117 unless connected. The notifyAll wakes the writer, which waits on syncObj
	 * while its buffer is empty.
	 */
	void trySetDataToSend(byte[] dataToSend, int offset, int length, int reportMode) throws TelteTixException {
		if (connectionState == CONNECTED) {			
			try {
				writerThread.write(dataToSend, offset, length);
			}
			finally {
				// A reportMode of 1 fires nothing. 2 passes a copy of the accepted bytes. Any
				// other value passes only their count with an empty array. This runs even when the
				// write threw 135, covering the accepted part.
				if (reportMode != REPORT_NOTHING) {
					int bytesAccepted = writerThread.getBytesSent();
					byte[] dataToFire = BYTE0;
					if (reportMode == REPORT_DATA_SENT) {
						dataToFire = new byte[bytesAccepted];
						System.arraycopy(dataToSend, offset, dataToFire, 0, bytesAccepted);
					}
					fireDataOut(bytesAccepted, dataToFire);
				}
				syncObj.notifyAll();
			}			
		}
		else {
			throw new TelteTixException(1117);
		}
	}
	
	int getBytesSent() {
		synchronized (syncObj) {
			if (connectionState != CONNECTED) {
				return 0;
			}
			// A non-blocking send reports the count from the writer's last write call; a blocking
			// one reports its stored total.
			return sendingState == SENT_NOT_BLOCKING ? writerThread.getBytesSent() : bytesSent;
		}
	}
	
	/**
	 * A null EOL becomes empty. The reader only stages the new value and applies it in its own
	 * loop, rescanning any buffered bytes.
	 */
	void setEOL(byte[] eol) {
		synchronized (syncObj) {
			this.eol = eol == null ? BYTE0 : eol;
			if (connectionState == CONNECTED) {
				readerThread.setEOL(this.eol);
				syncObj.notifyAll();
			}
		}
	}
	
	byte[] getEOL() {
		return eol;
	}
	
	
	void setMaxLineLength(int maxLineLength) {
		synchronized (syncObj) {
			if (maxLineLength <= 0) {
				return;
			}
			this.maxLineLength = maxLineLength;
			if (connectionState == CONNECTED) {
				readerThread.setMaxLineLength(maxLineLength);
				syncObj.notifyAll();
			}
		}
	}
	
	int getMaxLineLength() {
		return maxLineLength;
	}
	
	/**
	 * While connected, the value is applied at once; the reader also applies it to each new
	 * socket.
	 */
	void setLinger(boolean linger) throws TelteTixException {
		synchronized (syncObj) {
			this.linger = linger;
			if (connectionState == CONNECTED) {
				try {
					// Linger off enables SO_LINGER with a zero timeout, so close drops unsent
					// data.
					socket.setSoLinger(!linger, 0);
				}
				catch (IOException ioe) {
					throw new TelteTixException(ioe);
				}
			}
		}
	}
	
	boolean getLinger() {
		return linger;
	}
	
	void setKeepAlive(boolean keepAlive) {
		synchronized (syncObj) {
			this.keepAlive = keepAlive;
		}
	}
	
	boolean getKeepAlive() {
		return false; //keepAlive does not work on JVM
	}
	
	void setInBufferSize(int inBufferSize) throws TelteTixException {
		synchronized (syncObj) {
			this.inBufferSize = inBufferSize;
			if (connectionState == CONNECTED) {
				try {
					CJDKIndependent.cJDKSocketsIndependent.socketSetReceiveBufferSize(socket, inBufferSize);
				}
				catch (SocketException se) {
					throw new TelteTixException(se);
				}
			}
		}	
	}
	
	int getInBufferSize() {
		return inBufferSize;
	}
	
	void setOutBufferSize(int outBufferSize) throws TelteTixException {
		synchronized (syncObj) {
			this.outBufferSize = outBufferSize;
			if (connectionState == CONNECTED) {
				try {
					CJDKIndependent.cJDKSocketsIndependent.socketSetSendBufferSize(socket, outBufferSize);
					// The writer reallocates its two buffers on its next loop rather than here,
					// because it may be flushing one of them.
					writerThread.updateBufferSize();
				}
				catch (SocketException se) {
					throw new TelteTixException(se);
				}
			}
		}
	}
	
	int getOutBufferSize() {
		return outBufferSize;
	}
	
	void setLocalHost(String localHost) throws TelteTixException {
		synchronized (syncObj) {
			// Address settings change only while idle or disconnecting, because the reader reads
			// them while opening the socket.
			if (connectionState != IDLE && connectionState != DISCONNECTING) {
				throw new TelteTixException(1119);
			}
			this.localHost = localHost != null ? localHost : "";
		}
	}
	
	String getLocalHost() {
		synchronized (syncObj) {
			if (connectionState == CONNECTED) {
				return socket.getLocalAddress().getHostAddress();
			}
			return localHost;
		}
	}
			
	void setLocalPort(int localPort) throws TelteTixException {
		synchronized (syncObj) {
			if (connectionState != IDLE && connectionState != DISCONNECTING) {
				throw new TelteTixException(106);
			}
			this.localPort = localPort;
		}
	}
	
	int getLocalPort() {
		synchronized (syncObj) {
			if (connectionState == CONNECTED) {
				return socket.getLocalPort();
			}
			return localPort;
		}
	}	
	
	void setRemoteHost(String remoteHost) throws TelteTixException {
		synchronized (syncObj) {
			if (connectionState != IDLE && connectionState != DISCONNECTING) {
				throw new TelteTixException(101);
			}
			this.remoteHost = remoteHost != null ? remoteHost : "";
		}
	}
	
	String getRemoteHost() {
		synchronized (syncObj) {
			if (connectionState == CONNECTED) {
				return socket.getInetAddress().getHostAddress();
			}
			return remoteHost;
		}
	}
	
	void setRemotePort(int remotePort) throws TelteTixException {
		synchronized (syncObj) {
			if (connectionState != IDLE && connectionState != DISCONNECTING) {
				throw new TelteTixException(100);
			}
			this.remotePort = remotePort;
		}
	}
	
	int getRemotePort() {
		synchronized (syncObj) {
			if (connectionState == CONNECTED) {
				return socket.getPort();
			}
			return remotePort;
		}
	}
	
	void setReuseTimeout(int reuseTimeout) {
		synchronized (syncObj) {
			this.reuseTimeout = reuseTimeout > 0 ? reuseTimeout : 0;
		}
	}
	
	/**
	 * Called by the reader under syncObj. A blocking connect keeps only the first error and is
	 * woken; otherwise the error fires as Connected.
	 */
	private void reportConnectionFailure(TelteTixException ipe) {		
		connectionState = IDLE;
		
		if (flowingState == BLOCKING) {
			//let it be thrown
			if (pendingException == null) {
				pendingException = ipe;
			}
			syncObj.notifyAll();
		}
		else {
			fireConnected(ipe);
		}
	}
	
	/**
	 * The writer is reused only if it is in SLEEPING. The caller holds syncObj, so a newly started
	 * writer reaches waitForReuse only after beRunning has set GOING_TO_RUN.
	 */
	private void reportCreatedSocket(Socket socket) {
		this.socket = socket;
		
		if (writerThread != null && !writerThread.isReady()) {
			writerThread.beTerminating();
			writerThread = null;
		}
		if (writerThread == null) {		
			writerThread = new WriterThread(this);
			writerThread.start();
		}
		
		writerThread.beRunning(socket);
	}
	
	/**
	 * The state is set and waiters woken before the events fire, so a sink that sends from
	 * Connected already sees CONNECTED.
	 */
	private void reportConnectionSuccess() {
		connectionState = CONNECTED;
		syncObj.notifyAll();		
		fireConnected(null);			
		reportReadyToSend();
	}
	
	/**
	 * Called by the writer once its socket is closed. Disconnected fires only if the state was
	 * DISCONNECTING, and a blocking caller gets its first stored error.
	 */
	private void reportDisconnection(TelteTixException ipe) {			
		//a sender waiting to resend may try again
		if (sendingState == WAITING_TO_RESEND) {
			sendingState = RESEND;
		}
		
		if (flowingState == BLOCKING && pendingException == null) {
			pendingException = ipe;
		}
		boolean allowedToFire = connectionState == DISCONNECTING;
		connectionState = IDLE;
		
		if (allowedToFire) {
			fireDisconnected(flowingState == BLOCKING ? pendingException : ipe);
		}
		syncObj.notifyAll();
	}
	
	/**
	 * Called when connected and after each flush that followed a refused write.
	 */
	private void reportReadyToSend() {
		//a sender waiting to resend gets the chance instead of the event
		if (sendingState == WAITING_TO_RESEND) {
			sendingState = RESEND;
		}
		else {
			fireReadyToSend();
		}
		syncObj.notifyAll();
	}
	
	/**
	 * Empty here, so the reporting modes of trySetDataToSend produce no event in this class.
	 */
	void fireDataOut(int dataLength, byte[] data) {			
	}
	
	void fireConnected(TelteTixException ipe) {
		if (sink != null) {			
			if (ipe != null) {
				sink.fireConnected(ipe.getCode(), ipe.getMessage());
			}
			else {
				sink.fireConnected(0, "OK");
			}
		}
	}
	
	void fireDisconnected(TelteTixException ipe) {
		if (sink != null) {
			if (ipe != null) {
				sink.fireDisconnected(ipe.getCode(), ipe.getMessage());
			}
			else {				
				sink.fireDisconnected(0, "OK");
			}
		}		
	}
	
	void fireDataIn(byte[] data, boolean eolReached) {
		if (sink != null) {
			sink.fireDataIn(data, eolReached);
		}		
	}
	
	void fireError(TelteTixException ipe) {
		if (sink != null) {
			sink.fireError(ipe.getCode(), ipe.getMessage());
		}
	}
	
	void fireReadyToSend() {
		if (sink != null) {
			sink.fireReadyToSend();
		}
	}
	
	/**
	 * Callers fill one of two equal buffers under syncObj while this thread writes the other
	 * buffer outside the lock. In each connection cycle it waits for reuse, flushes until stopped
	 * with nothing left, then closes and reports.
	 */
	private static class WriterThread extends Thread {
		
		private static final int GOING_TO_RUN = 1;
		private static final int RUNNING = 2;
		private static final int GOING_TO_SLEEP = 3;
		private static final int SLEEPING = 4;
		private static final int TERMINATING = 5;
		
		private int state;
		private Socket socket;
		private OutputStream os;
		private int bytesSent; //how many bytes have been sent so far
		
		private byte[][] dataBuffer;
		
		private byte[] fillingBuffer;
		private int fillingBufferIndex; //also, number of bytes in
		private byte bufferIndex; //the buffer which we'll fill
		/**
		 * Set by setOutBufferSize; monitorDataOut applies it.
		 */
		private boolean toUpdateBufferSize;
		
		/**
		 * Set by a refused write so the next flush asks for ReadyToSend.
		 */
		private boolean toReportReadyToSend;
		
		/**
		 * False for a writer left from an abandoned connection; it then reports no disconnection
		 * or ReadyToSend.
		 */
		private boolean fire;
		
		private final CIPPortNoFirewall owner;
		
		private WriterThread(CIPPortNoFirewall owner) {
			this.owner = owner;
			state = SLEEPING;
			fire = true;
		}
		
		private boolean isReady() {
			return state == SLEEPING;
		}
		
		private void beSilent() {
			fire = false;
		}
		
		/**
		 * With linger off, the socket is closed and reported now. Otherwise monitorDataOut flushes
		 * the queued bytes before run closes it.
		 */
		private void beStanding() {
			if (state == TERMINATING) {
				return;
			}
			state = GOING_TO_SLEEP;
			if (!owner.linger && socket != null) {
				doDisconnect();
			}
			owner.syncObj.notifyAll();
		}
		
		private void doDisconnect() {
			TelteTixException ipwe = null;
			try {
				socket.close();
			}
			catch (IOException ioe) {
				ipwe = new TelteTixException(ioe);
			}
			socket = null;
			synchronized(owner.syncObj) {
				if (fire) {
					owner.reportDisconnection(ipwe);
				}				
			}
		}
		
		/**
		 * Called under syncObj. Fresh buffers of the current outBufferSize discard leftovers from
		 * the previous connection. Without an output stream, waitForReuse sets TERMINATING instead
		 * of RUNNING.
		 */
		private void beRunning(Socket socket) {
			this.socket = socket;
			state = GOING_TO_RUN;
			bytesSent = 0;
			
			dataBuffer = new byte[2][owner.outBufferSize];
			fillingBuffer = dataBuffer[0];
			fillingBufferIndex = 0;
			bufferIndex = 0;
			toUpdateBufferSize = false;
			
			toReportReadyToSend = false;//not yet
			fire = true;
			
			try {
				os = socket.getOutputStream();
			}
			catch (IOException ioe) {
				os = null;
				//report it; the thread will terminate instead of running
				owner.fireError(new TelteTixException(ioe));
			}
		}
		
		private void beTerminating() {
			state = TERMINATING;
			fire = false;
		}
		
		private void updateBufferSize() {
			toUpdateBufferSize = true;
		}
		
		//copy as much as fits into the free space of the current output buffer;
		//if not everything fits, ask for ReadyToSend and fail with 135
		private void write(byte[] dataToSend) throws TelteTixException {
			bytesSent = Math.min(fillingBuffer.length - fillingBufferIndex, dataToSend.length);
			
			System.arraycopy(dataToSend, 0, fillingBuffer, fillingBufferIndex, bytesSent);
			fillingBufferIndex += bytesSent;
			
			if (bytesSent < dataToSend.length) {
				//report outOfBufferSpace;
				toReportReadyToSend = true;
				throw new TelteTixException(135);
			}
		}
		
		/**
		 * Example: a 2048-byte buffer holding 1500 bytes, offered 1000, takes 548 and throws 135.
		 * The caller then resends from offset + 548.
		 */
		private void write(byte[] dataToSend, int offset, int length) throws TelteTixException {
			bytesSent = Math.min(fillingBuffer.length - fillingBufferIndex, length);
			
			System.arraycopy(dataToSend, offset, fillingBuffer, fillingBufferIndex, bytesSent);
			fillingBufferIndex += bytesSent;
			
			if (bytesSent < length) {
				//report outOfBufferSpace;
				toReportReadyToSend = true;
				throw new TelteTixException(135);
			}
		}
		
		private int getBytesSent() {
			return bytesSent;
		}
		
		private void tryToReportReadyToSend() {
			synchronized (owner.syncObj) {
				if (fire && toReportReadyToSend) {
					toReportReadyToSend = false;
					owner.reportReadyToSend();
				}
			}
		}
		
		//block till there's data to be sent...
		private void monitorDataOut() {
			while (true) {
				synchronized(owner.syncObj) {
					//1. wait till there's data to send
					if (fillingBufferIndex == 0) {
						// Returns only with an empty buffer and a state other than RUNNING, so
						// queued data is flushed before the socket closes.
						if (state != RUNNING) {
							return;
						}
						try {			
							owner.syncObj.wait();
						}
						catch (InterruptedException ignored) {}
					}
					
					//2. has the buffer size been changed within
					// setOutBufferSize()? time to do that
					if (toUpdateBufferSize) {
						toUpdateBufferSize = false;
						dataBuffer = new byte[2][owner.outBufferSize];
					}
				}
				
				try {
					if (fillingBufferIndex > 0) {
						byte[] dataToSend; 
						int realDataLength;
						
						// bufferIndex flips between 0 and 1, so new data goes into the other,
						// emptied buffer while the filled one is written.
						synchronized(owner.syncObj) {
							dataToSend = fillingBuffer;
							realDataLength = fillingBufferIndex;
							bufferIndex = (byte) (1 - bufferIndex);
							fillingBuffer = dataBuffer[bufferIndex];
							fillingBufferIndex = 0;
						}
						
						// The write runs outside syncObj, so senders and the reader can keep using
						// the lock during a slow write.
						os.write(dataToSend, 0, realDataLength);
						tryToReportReadyToSend();
					}
				}
				catch(IOException ioe) {
					// An IO error is reported but does not stop the loop; the bytes taken for this
					// write are not retried.
					synchronized(owner.syncObj) {
						if (fire) {
							owner.fireError(new TelteTixException(ioe));
						}
					}
				}				
			} //WHILE TRUE
		}
		
		/**
		 * isReady is true only in SLEEPING. A timeout ends the thread, and the loop recomputes
		 * timeLeft after each wake-up.
		 */
		private void waitForReuse() {
			synchronized (owner.syncObj) {
				long started = System.currentTimeMillis();
				while (true) {
					long timeLeft = started + owner.reuseTimeout - System.currentTimeMillis();
					if (state == GOING_TO_RUN) {
						state = os == null ? TERMINATING : RUNNING;
						return;
					}
					if (timeLeft <= 0) {
						state = TERMINATING;
						return;
					}
					state = SLEEPING;
					try {
						owner.syncObj.wait(timeLeft);
					}
					catch (InterruptedException ignored) {}
				}
			}
		}
		
		public void run() {
			while (state != TERMINATING) {
				//1. wait to be reused
				waitForReuse();
				//2. running
				monitorDataOut();
				//3. close the socket if it is still open
				synchronized(owner.syncObj) {				
					// The socket is already null here if beStanding closed it with linger off.
					if (socket != null) {
						doDisconnect();
					}
				}
			}
		}
	}
	
	/**
	 * Each connection is opened or adopted, then read into a ring buffer and cut into chunks. A
	 * chunk ends before an EOL match, or at currentMaxLineLength bytes, or covers everything
	 * buffered when the EOL is empty. Changes are staged and applied only in the reader's own
	 * loop.
	 */
	private static class ReaderThread extends Thread {
		
		private static final int GOING_TO_RUN = 1;
		private static final int RUNNING = 2;
		private static final int GOING_TO_SLEEP = 3;
		private static final int SLEEPING = 4;
		private static final int TERMINATING = 5;
		
		private int state;
		private Socket socket;
		private InputStream input;
		
		private byte[] waitingEol;
		/**
		 * currentMaxLineLength differs from the configured waitingMaxLineLength only while a
		 * relaxed chunk is pending.
		 */
		private int waitingMaxLineLength;
		private int currentMaxLineLength;
		private boolean waitingToRelax;
		
		/**
		 * False after an EOL or length change until renewal; lines found meanwhile are held back
		 * and rescanned.
		 */
		private boolean dataIsValid;
		private boolean isReady; //false while a socket is being created
		/**
		 * Holds at least currentMaxLineLength + 1 bytes, so a full buffer always yields a chunk
		 * and reading never stalls.
		 */
		private byte[] inBuffer;
		private boolean check; //is there any data to process
		
		// available = end - begin [mod: inBufferSize]
		// capacity = inBufferSize - available - 1;
		
		//begins always points to the 1st data byte,
		// ends always points to the 1 byte beyond last byte of data;
		// if no data has come, end == begin
		// if inBuffer is full, then end == begin - 1 (mod: inBufferSize)
		
		private int begin;		
		private int middle; //changing while processing EOL
		private int end; //where to put next data
		
		private final CIPPortNoFirewall owner;
		
		private ReaderThread(CIPPortNoFirewall owner) {
			this.owner = owner;
			state = SLEEPING;
			socket = null;
			isReady = true;
		}
		
		/**
		 * doConnect replaces a reader that is creating a socket or terminating.
		 */
		private boolean isReady() {
			return isReady && state != TERMINATING;
		}
		
		/**
		 * tryToConnect and monitorDataIn stop at their next check; the notify wakes a reader held
		 * in tryToFireDataIn.
		 */
		private void beStanding() {
			if (state == TERMINATING) {
				return;
			}
			state = SLEEPING;
			owner.syncObj.notifyAll();
		}
		
		private void beRunning(Socket socket) {
			this.socket = socket;
			state = GOING_TO_RUN;
			owner.syncObj.notifyAll();
		}
		
		private void doRestart() {
			state = RUNNING;
			//maxLen: can be set before setConnected(true)
			waitingEol = owner.eol;
			waitingMaxLineLength = currentMaxLineLength = owner.getMaxLineLength();
			waitingToRelax = false;
			dataIsValid = true;
			inBuffer = new byte[currentMaxLineLength + 1];
			check = false;
			end = middle = begin = 0;
		}
		
		private void beTerminating() {
			state = TERMINATING;
		}
		
		// open the socket (unless one was given) and report the result
		private void tryToConnect() {
			// The state is rechecked under the lock because a disconnect may arrive while the
			// socket is being opened.
			synchronized(owner.syncObj) {
				if (state != RUNNING) {
					return;
				}
			}
			
			boolean isToCreate = socket == null;			
			try {
				if (isToCreate) {
					// An empty remote host is reported as a connect failure.
					if (owner.remoteHost.length() == 0) {
						throw new UnknownHostException("\"\"");
					}
					synchronized(owner.syncObj) {
						if (state != RUNNING) {
							return;
						}
						isReady = false;
					}
					//if binding to the given local address fails, fall back to
					// the default local address and then to an unbound socket
					try {
						InetAddress localAddress = owner.localHost.length() == 0 ?
							InetAddress.getLocalHost() : 
							InetAddress.getByName(owner.localHost);
						socket = new Socket(owner.remoteHost, 
						owner.remotePort, localAddress, owner.localPort);
					}
					catch (Exception ignored) {
						try {
							InetAddress localAddress = InetAddress.getLocalHost();
							socket = new Socket(owner.remoteHost, 
							owner.remotePort, localAddress, owner.localPort);
						}
						catch (Exception ignored2) {
							socket = new Socket(owner.remoteHost, owner.remotePort);
						}
					}
				}
				
				CJDKIndependent.cJDKSocketsIndependent.socketSetSendBufferSize(socket, owner.outBufferSize);
				CJDKIndependent.cJDKSocketsIndependent.socketSetReceiveBufferSize(socket, owner.inBufferSize);
				if (!owner.getLinger()) {
					socket.setSoLinger(true, 0);
				}
				
				// Reads time out every 100 ms, so the read loop regularly rechecks its state.
				socket.setSoTimeout(100);				
				socket.setTcpNoDelay(true);
				input = socket.getInputStream();
				// The writer gets the socket before Connected and ReadyToSend fire. If the user
				// disconnected meanwhile, a socket created here is closed and one passed in is
				// left open.
				synchronized (owner.syncObj) {					
					if (state == RUNNING) {
						owner.reportCreatedSocket(socket);
					}
					
					if (state == RUNNING) {
						owner.reportConnectionSuccess();
					}
					else if (isToCreate) {
						try {
							socket.close();
						}
						catch (IOException ignored) {}
					}
					isReady = true;
				}
			}
			catch (IOException ioe) {
				if (isToCreate && socket != null) {
					try {
						socket.close();
					}
					catch (IOException ignored) {}
				}
				synchronized(owner.syncObj) {
					if (state == RUNNING) { //it is not <user> who disconnected
						owner.reportConnectionFailure(new TelteTixException(ioe));
						// SLEEPING makes monitorDataIn return at once, so the thread goes straight
						// to waiting for reuse.
						state = SLEEPING;
					}
					isReady = true;
				}
			}
			// From here the writer owns the socket; the reader keeps only its input stream.
			socket = null;
		}
		
		private void setEOL(byte[] eol) {
			waitingEol = eol;
			dataIsValid = false;
		}
		
		private void setMaxLineLength(int maxLineLength) {
			waitingMaxLineLength = maxLineLength;
			waitingToRelax = false;
			dataIsValid = false;
		}
		
		/**
		 * True, and requesting relaxation, only when bytes are buffered. Example: 10 held bytes
		 * with a maximum of 2048 go out as one 10-byte chunk, then tryToFireDataIn restores 2048.
		 */
		private boolean beRelaxingMaxLineLength() {
			return waitingToRelax = sum(end, -begin) != 0;
		}
		
		/**
		 * Runs under syncObj. The buffer only grows: when the new maximum does not fit, the held
		 * bytes move to the start of a larger array. Scanning then restarts at begin.
		 */
		private void renewBreakingConditions() {
			currentMaxLineLength = waitingToRelax ? sum(end, -begin) : waitingMaxLineLength;
			if (currentMaxLineLength + 1 > inBuffer.length) {
				byte[] tempBuffer = new byte[currentMaxLineLength + 1];
				transfer(tempBuffer, sum(end, -begin));
				// Computed before inBuffer is replaced, because sum wraps by the old buffer's
				// length.
				end = sum(end, -begin);
				begin = 0;
				inBuffer = tempBuffer;
			}
			owner.eol = waitingEol;
			middle = begin;
			check = true;
			dataIsValid = true;
			waitingToRelax = false;
		}
		
		/**
		 * True while at least an EOL's worth of bytes lies between middle and end.
		 */
		private boolean nextMiddle(int shift) {
			middle = sum(middle, shift); 
			return sum(end, -middle) >= owner.eol.length;
		}
		
		/**
		 * Example: a 10-byte buffer with begin 8 and 5 bytes wanted copies indexes 8 and 9, then 0
		 * through 2.
		 */
		private void transfer(byte[] destination, int wantedLength) {			
			if (end > begin) {
				System.arraycopy(inBuffer, begin, destination, 0, wantedLength);
			}
			else {
				if (begin + wantedLength <= inBuffer.length) {
					System.arraycopy(inBuffer, begin, destination, 0, wantedLength);					
				}
				else {
					System.arraycopy(inBuffer, begin, destination, 0, inBuffer.length - begin);
					wantedLength -= inBuffer.length - begin;
					System.arraycopy(inBuffer, 0, destination, inBuffer.length - begin, wantedLength);
				}
			}
		}
		
		/**
		 * Valid only for offsets strictly between minus and plus the buffer length.
		 */
		private int sum(int index, int offset) {
			int result = index + offset;
			if (result < 0) {
				result += inBuffer.length;
			}
			else if (result >= inBuffer.length) {
				result -= inBuffer.length;
			}
			return result;
		}
		
		/**
		 * After a failed scan, middle stays where fewer than eol.length bytes remain, so the next
		 * call resumes there. Example: buffered a, b, CR, LF with EOL CR LF matches at 2;
		 * realShift becomes 4 and the line is a, b.
		 */
		private byte[] getLineEOL() {
			if (owner.eol.length == 0) {
				return null;
			}				
			for (int shift = 0; nextMiddle(shift); shift = 1) {			
				int realShift = middle;
				int eolIndex = 0;
				while (eolIndex < owner.eol.length && inBuffer[realShift] == owner.eol[eolIndex]) {
					eolIndex++;
					realShift = sum(realShift, 1);					
				}
				if (eolIndex == owner.eol.length) {
					int resultLength = sum(realShift, -begin) - owner.eol.length;
					byte[] result = new byte[resultLength];
					transfer(result, resultLength);
					middle = realShift;
					return result;
				}
			}
			return null;
		}
		
		/**
		 * middle marks the end of the cut; tryToFireDataIn commits it to begin only when the chunk
		 * is delivered.
		 */
		private byte[] getLineMaxLength() {
			if (sum(end, -begin) >= currentMaxLineLength) {
				byte[] mlResult = new byte[currentMaxLineLength];
				transfer(mlResult, currentMaxLineLength);
				middle = sum(begin, currentMaxLineLength);
				return mlResult;
			}
			else if (owner.eol.length == 0 && begin != end) {
				int resultLength = sum(end, -begin);
				byte[] nlResult = new byte[resultLength];
				transfer(nlResult, resultLength);
				middle = end;
				return nlResult;
			}
			else {
				return null;
			}
		}
		
		//returns false at end of stream; a read timeout counts as readable
		private boolean readData() throws IOException {			
			// One slot stays free when begin is 0, so end never lands on begin. Example: length
			// 11, begin 4 and end 9 allow 2 bytes into 9 and 10, then up to 3 into 0 through 2.
			if (end >= begin) {
				int availableByLine = inBuffer.length - end;
				if (begin == 0) {
					availableByLine--;
				}
				int justRead;
				try {
					justRead = input.read(inBuffer, end, availableByLine);
				}
				catch (InterruptedIOException ije) {
					return true;
				}
				if (justRead == -1) {
					return false;
				}				
				end = sum(end, justRead);
				check = true;
			}
			
			if (end < begin) {
				int capacity = begin - end - 1;
				int justRead;
				try {
					justRead = input.read(inBuffer, end, capacity);
				}
				catch (InterruptedIOException ije) {
					return true;
				}
				if (justRead == -1) {
					return false;
				}
				end = end + justRead;
				check = true;
			}
			
			return true;
		}
		
		private void monitorDataIn() {
			boolean isReadable = true; //assume so
			TelteTixException ipe = null; //what to <fire> if EOF received
			
			while (true) {
				//1. leave if no longer running, or renew the
				// eol/maxLineLength breaking conditions if they have changed
				synchronized(owner.syncObj) {
					if (state != RUNNING) {
						return;
					}
					if (!dataIsValid || waitingToRelax) {
						renewBreakingConditions();
					}
				}
								
				//2. fire complete lines
				if (check) {
					//EOL
					byte[] lineResult = getLineEOL();
					if (lineResult != null) {
						tryToFireDataIn(lineResult, true);
						// Keeps cutting before reading again, so buffered lines go out in order.
						continue;
						
					}					
					//LENGTH
					lineResult = getLineMaxLength();
					if (lineResult != null) {
						tryToFireDataIn(lineResult, false);
						continue;
					}
					// Nothing more can be cut until new bytes arrive or the conditions change.
					check = false;
				}
				
				//3. read more data
				try {
					if (isReadable) {
						isReadable = readData();
					}						
				}
				catch (IOException ioe) {
					isReadable = false;
					ipe = new TelteTixException(ioe);
				}
				
				if (!isReadable) {
					synchronized (owner.syncObj) {
						// After the stream ends, changed conditions or held bytes are flushed
						// first, with relaxation releasing the rest as one last chunk.
						if (!dataIsValid) {
							continue;
						}
						if (beRelaxingMaxLineLength()) {
							continue;
						}
					}
					if (ipe != null) {
						tryToFireError(ipe);
					}
					synchronized (owner.syncObj) {
						if (state == RUNNING) {
							try {
								if (owner.pendingException == null && owner.connectionState == CONNECTED) {
									owner.pendingException = ipe;
								}
								// Disconnects without waiting; doDisconnect sets this reader to
								// SLEEPING, so the next loop returns.
								owner.setConnected(false, 0);
							}
							catch (TelteTixException ignored) {}
						}
					}
				}
			}
		}
		
		private void waitForReuse() {
			synchronized (owner.syncObj) {
				long started = System.currentTimeMillis();
				while (true) {
					long timeLeft = started + owner.reuseTimeout - System.currentTimeMillis();
					if (state == GOING_TO_RUN) {
						// Starts each connection with an empty buffer sized from the current
						// maximum and the current EOL.
						doRestart();
						return;
					}
					if (timeLeft <= 0) {
						state = TERMINATING;
						return;
					}
					state = SLEEPING;
					try {						
						owner.syncObj.wait(timeLeft);
					}
					catch (InterruptedException ie) {}
				}
			}
		}
				
		public void run() {
			while (state != TERMINATING) {
				tryToConnect();
				monitorDataIn();
				waitForReuse();
			}
		}
		
		/**
		 * Otherwise middle returns to begin so the same bytes are found again. With data turned
		 * off, the reader first waits here until notified, for example by setAcceptData.
		 */
		private void tryToFireDataIn(byte[] data, boolean eolFound) {
			synchronized(owner.syncObj) {
				if (state != RUNNING) {
					return;
				}
							
				if (owner.acceptData && dataIsValid) {
					owner.fireDataIn(data, eolFound);
					begin = middle;
					// Restores the configured length after a relaxed chunk.
					if (currentMaxLineLength != waitingMaxLineLength) {
						renewBreakingConditions();
					}
				}
				else {
					if (!owner.acceptData) {
						try {
							owner.syncObj.wait();
						}
						catch (InterruptedException ignored) {}
					}
					middle = begin;
				}
			}
		}
		
		/**
		 * Errors arriving after a disconnect request are dropped.
		 */
		private void tryToFireError(TelteTixException ipwe) {
			synchronized (owner.syncObj) {
				if (state == RUNNING) {
					owner.fireError(ipwe);
				}
			}
		}		
	}	
}

// EOF CIPPortNoFirewall.java
