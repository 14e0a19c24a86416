/*
 * Runs one TFTP file transfer at a time over a UDP port, either a read from the server or a write
 * to it, and blocks the thread that starts it until the transfer ends. That thread builds request,
 * ACK and data packets in sendingPacket and waits inside sendPacket. Meanwhile fireDataIn gets
 * each incoming datagram, keeps only those from the server's address and transfer port, copies
 * them into receivedPacket and sets responseType and packetIsReceived, then wakes the waiter
 * through syncObj. Progress reaches the sink through the fire methods. interrupt stores
 * pendingException, which the waiting loop or the final cleanup throws, and action goes back to
 * IDLE when the transfer ends.
 */
package teltetix;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

class CTFTP extends CUDPPort {

    /**
     * Well-known TFTP port, the starting value of tftpPort.
     */
    private static final int TFTP_PORT = 69;

    private static final boolean WAIT_FOR_ANSWER = true;

    /**
     * Values of action; any value other than IDLE marks a transfer in progress.
     */
    private static final int IDLE = 0;
    private static final int GET_FILE = 1;
    private static final int PUT_FILE = 2;

    /**
     * Each packet has a 2-byte opcode and a 2-byte block number or error code, then up to 512 data
     * bytes, so both buffers hold 516 bytes.
     */
    private static final int HeaderPacketLength = 4;
    private static final int DataPacketLength = 512;
    private static final int PacketLength =
	HeaderPacketLength + DataPacketLength;

    /**
     * TFTP opcodes, sent high byte first, so they appear in byte 1 with byte 0 set to zero.
     */
    private static final byte PT_READ_REQUEST = 1;
    private static final byte PT_WRITE_REQUEST = 2;
    private static final byte PT_DATA = 3;
    private static final byte PT_ACK = 4;
    private static final byte PT_ERROR = 5;

    private int action = IDLE;
    private byte receivedPacket[] = new byte [ PacketLength ];
    private byte sendingPacket[] = new byte [ PacketLength ];
    private int sendingBytes;
    private int receivedBytes;
    /**
     * Port the server answered from; 0 until the first reply of a transfer, after which replies
     * from any other port are dropped.
     */
    private int serverTID;

    private String localFile = "";
    private String remoteFile = "";
    /**
     * Numeric form of the server address, compared as a string with each sender address in
     * fireDataIn.
     */
    private String tftpServer = "";
    /**
     * Number of resends after the first send of a packet.
     */
    private int maxRetransmits = 3;
    private int tftpPort = TFTP_PORT;
    /**
     * Start of the transfer in milliseconds for the overall timeout, or 0 when timeout is 0.
     */
    private long timestart;
    /**
     * In seconds; sendPacket multiplies it by 1000.
     */
    private int retransmitTimeout = 5;
    /**
     * Set by fireDataIn on the receiving side and polled by sendPacket on the transferring thread.
     */
    private boolean packetIsReceived;
    /**
     * Opcode of the last stored packet, read from its first two bytes.
     */
    private int responseType = 0;
    /**
     * Block number the next awaited answer must carry: the block being sent during a write, the
     * block expected during a read.
     */
    private int blockNumber;

    // receiver of the transfer events
    private Tftp sink;

    CTFTP(Tftp sink, Object owner) throws TelteTixException {
	super(null, owner);
	this.sink = sink;
    }

    void do_GetFile() throws TelteTixException {
	setAction(GET_FILE);
    }

    void do_Interrupt() throws TelteTixException {
	setAction(IDLE);
    }

    void do_PutFile() throws TelteTixException {
	setAction(PUT_FILE);
    }

    void setLocalFile(String s) {
	localFile = (s == null) ? "" : s;
    }

    String getLocalFile() {
	return localFile;
    }

    void setRemoteFile(String s) {
	remoteFile = (s == null) ? "" : s;
    }

    String getRemoteFile() {
	return remoteFile;
    }

    /**
     * The name is resolved to a numeric address because fireDataIn compares sender addresses as
     * text; if lookup fails the name itself is kept.
     */
    void setTFTPServer(String host) throws TelteTixException {
	setRemoteHost(host);
	try {
	    tftpServer = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
	    tftpServer = host;
	}
    }

    String getTFTPServer() {
	return getRemoteHost();
    }

    void setMaxRetransmits(int i) {
	// Negative or zero values become 0, which means the packet is sent once with no resends.
	maxRetransmits = ( i > 0) ? i : 0;
    }

    int getMaxRetransmits() {
	return maxRetransmits;
    }

    void setRetransmitTimeout(int i) {
	retransmitTimeout = i;
    }

    int getRetransmitTimeout() {
	return retransmitTimeout;
    }

    void setTFTPPort(int i) {
	tftpPort = i;
    }

    int getTFTPPort() {
	return tftpPort;
    }

    /**
     * An earlier pending exception is kept. Deactivating the port and notifying syncObj makes the
     * waiting loop in sendPacket, or the cleanup in setTFTPAction, throw exception 301.
     */
    void interrupt() { 
	// the running transfer stops on the pending exception
	synchronized (syncObj) {
	    if (pendingException == null) {
		pendingException = new TelteTixException(301);
	    }
	    try { setActive(false); } catch (TelteTixException teltetix) { /* ignored */ }
	    syncObj.notifyAll();
	}
    }

    void restart() {
	synchronized (syncObj) {
	    // Clears any exception left from an earlier interrupt so that it cannot end the new
	    // transfer at once.
	    timestart = (timeout == 0 ) ? 0 : System.currentTimeMillis();
	    pendingException = null;
	}
    }
   
    void setAction(int newAction) throws TelteTixException {
	setTFTPAction(newAction);
    }

    /**
     * The whole transfer runs on the calling thread. This method returns or throws only when the
     * transfer has finished, failed or been interrupted.
     */
    private void setTFTPAction(int newAction) throws TelteTixException {
	if (newAction == IDLE) {
	    interrupt();
	    return;
	}
	synchronized (syncObj) {
	    // A second transfer while one is running is refused with 130, checked under syncObj so
	    // that two callers cannot both start.
	    if (action != IDLE) {
		throw new TelteTixException(130);
	    }
	    restart();
	    action = newAction;
	}
	OutputStream outputStream = null;
	InputStream inputStream = null;
	try {
	    if (newAction != IDLE) {
		setLocalPort(0);
		// The remote port is reset to tftpPort because fireDataIn switched it to the server's
		// transfer port during any earlier transfer.
		setRemotePort(tftpPort);
		setActive(true);
	    }
	    switch (newAction) {
	    case GET_FILE: 
		// Reset so that the first reply of this transfer may fix a new server port.
		serverTID = 0;
		// With no local file name, received data goes to the sink in fireTransfer instead of to a
		// file.
		if (localFile.length() > 0) {
		    try {
			outputStream = new FileOutputStream(localFile);
		    } catch (IOException ioException) {
			throw new TelteTixException(8127);
		    }
		}
		// sendRequest waits for an answer whose block number matches, so it returns with DATA
		// block 1 already in receivedPacket.
		blockNumber = 1;
		// 1st step: send the Read request and receive the first block
		sendRequest(PT_READ_REQUEST);
		if (responseType != (int) PT_DATA) {
		    throw new TelteTixException(123);
		}
		// comunication established starts firing
		fireStartTransfer();
		// 2nd step: receive data until the last block
		while(true) {
		    long now = System.currentTimeMillis();
		    // Overall limit in seconds from timestart, checked once per block. With timeout 30 the
		    // transfer fails with 201 at the first check after 30000 ms.
		    if (timeout != 0 && timestart + 1000 * timeout - now <= 0) {
			throw new TelteTixException(201);
		    }
		    int readBytes = receivedBytes - HeaderPacketLength;
		    byte blockData[] = CBase.BYTE0;
		    if (outputStream != null) {
			try {
			    outputStream.write(receivedPacket, HeaderPacketLength, readBytes);
			} catch (IOException e) {
			    throw new TelteTixException(128);
			}
		    } else {
			// without a local file the data is passed to the transfer event
			blockData = new byte[readBytes];
			System.arraycopy(receivedPacket, HeaderPacketLength, blockData, 0, blockData.length);
		    }
		    // fire out received data
		    fireTransfer((blockNumber - 1) * DataPacketLength + readBytes, blockData);
		    // A block shorter than 512 bytes ends the transfer; a full block means more follows,
		    // possibly an empty one.
		    if ( readBytes < DataPacketLength ) {
			break;
		    }
		    // sendACK acknowledges the current block and then increments blockNumber, so the wait
		    // accepts only the next DATA block.
		    sendACK(WAIT_FOR_ANSWER);
		    // receiving more blocks
		    if (responseType != PT_DATA) {
			throw new TelteTixException(123);
		    }
		}
		// 3rd step: send the last ACK and close 
		sendACK(false);
		fireEndTransfer();
		break;
	    case PUT_FILE:
		if (localFile.length() == 0) {
		    throw new TelteTixException(126);
		}
		serverTID = 0;
		try {
		   inputStream = new FileInputStream(localFile);
		} catch (IOException ioException) {
		    throw new TelteTixException(8127);
		}
		// Block 0 makes sendRequest wait for the server's ACK 0, since fireDataIn matches block
		// numbers.
		blockNumber = 0;
		// 1st step: send the Write request and receive the first ACK
		sendRequest(PT_WRITE_REQUEST);
		if (responseType != (int) PT_ACK ||
		    ((receivedPacket[2] & 0xff) << 8) + (receivedPacket[3] & 0xff) != 0) {
		    throw new TelteTixException(125);
		}
		// comunication established, start firing
		fireStartTransfer();
		// data packet have opcode = 3 block#
		sendingPacket[0] = 0;
		sendingPacket[1] = PT_DATA;
		blockNumber = 1;
		// 2nd step: send all the data blocks
		while(true) {
		    long now = System.currentTimeMillis();
		    if (timeout != 0 && timestart + 1000 * timeout - now <= 0) {
			throw new TelteTixException(201);
		    }
		    // Block number high byte first, for example block 300 gives bytes 1 and 44.
		    sendingPacket[2] = (byte) ( (blockNumber) / 256); 
		    sendingPacket[3] = (byte) ( (blockNumber) % 256);
		    int readBytes;
		    try {
			readBytes = inputStream.read(sendingPacket, HeaderPacketLength, DataPacketLength);
		    } catch (IOException e) {
			throw new TelteTixException(129);
		    }
		    // no more data: an empty block ends a file of whole blocks
		    if (readBytes == -1) {
			readBytes = 0;
		    }
		    sendingBytes = readBytes + HeaderPacketLength; 
		    // Waits for an ACK carrying this blockNumber; sendPacket resends the same block on
		    // each retransmit timeout.
		    sendPacket(WAIT_FOR_ANSWER);
		    if (responseType != (int) PT_ACK) {
			throw new TelteTixException(125);
		    }
		    fireTransfer((blockNumber - 1) * DataPacketLength + readBytes, CBase.BYTE0); 
		    // A block shorter than 512 bytes is the last.
		    if (readBytes < DataPacketLength) {
			fireEndTransfer();
			break;
		    }
		    blockNumber++;
		}
		break;
	    }
        } finally {
	    // Closes both streams, deactivates the port and returns action to IDLE on every exit. A
	    // pending exception from interrupt then replaces any exception thrown above, and a close
	    // error is thrown only when nothing else was.
	    TelteTixException closeException = null;
	    if (outputStream != null) {
		try {
		    outputStream.close();
		} catch (IOException ioex) {
		    closeException = new TelteTixException(128);
		}
	    }
	    if (inputStream != null) {
		try {
		    inputStream.close();
		} catch (IOException ignore) {
		}
	    }
	    setActive(false);
	    synchronized (syncObj) {
		action = IDLE;
		if (pendingException != null) {
		    throw pendingException;
		}
	    }
	    if (closeException != null) {
		throw closeException;
	    }
	}
    }

    int getAction() {
	return action;
    }

    /**
     * Builds a request as opcode, remote file name, zero byte, mode "octet", zero byte, then waits
     * for an answer. For example, the name "a.txt" gives 2 + 5 + 1 + 5 + 1 = 14 bytes.
     */
    void sendRequest(byte requestType) throws TelteTixException {
	sendingBytes = 0;
	sendingPacket[sendingBytes++] = 0;
	sendingPacket[sendingBytes++] = requestType;
	byte[] fileName = remoteFile.getBytes();
	System.arraycopy(fileName, 0, sendingPacket, sendingBytes, fileName.length);
	sendingBytes += fileName.length;
	sendingPacket[sendingBytes++] = 0;
	byte[] byteData = "octet".getBytes();
	System.arraycopy(byteData, 0, sendingPacket, sendingBytes, byteData.length);
	sendingBytes += byteData.length;
	sendingPacket[sendingBytes++] = 0;
	sendPacket(WAIT_FOR_ANSWER);
	// An error answer becomes exception 124 carrying the server's code and message.
	if (responseType == (int) PT_ERROR) {
	    // Error code in bytes 2 and 3, high byte first, with the message text following from byte
	    // 4 up to its closing zero.
	    int code = ((receivedPacket[2] & 0xff)<<8) + (receivedPacket[3] & 0xff);
	    throw new TelteTixException(124, "Code: [" + code + "] " + new String(receivedPacket, HeaderPacketLength, receivedBytes - HeaderPacketLength).trim() + ".");
	}
    }

    /**
     * Sends an ACK for the current blockNumber and increments it, so an awaited answer must be the
     * next DATA block.
     */
    void sendACK(boolean waitForData) throws TelteTixException {
	sendingBytes = 0;
	sendingPacket[sendingBytes++] = 0; // packet type
	sendingPacket[sendingBytes++] = PT_ACK;
	sendingPacket[sendingBytes++] = (byte) ( (blockNumber) / 256); 
	sendingPacket[sendingBytes++] = (byte) ( (blockNumber) % 256);
	blockNumber++;
	sendPacket(waitForData);
	if (!waitForData) {
	    return;
	}
	if (responseType == (int) PT_ERROR) {
	    int code = ((receivedPacket[2] & 0xff)<<8) + (receivedPacket[3] & 0xff);
	    throw new TelteTixException(124, "Code: [" + code + "] " + new String(receivedPacket, HeaderPacketLength, receivedBytes - HeaderPacketLength).trim() + ".");
	}
    }

    /**
     * Sends the packet, then waits one retransmit period at a time and resends after each period
     * while retransmits remain. With maxRetransmits 3 and timeout 5, sends happen at 0, 5, 10 and
     * 15 s, and 201 is thrown at 20 s.
     */
    void sendPacket(boolean waitForData) throws TelteTixException {
	try {
	    int retransmits = maxRetransmits;
	    packetIsReceived = false;
	    // send the packet; it is sent again after each retransmit timeout
	    // until the expected answer arrives
	    setDataToSend(sendingPacket, 0, sendingBytes);
	    // Accepting data before the wait starts means replies that come back quickly still reach
	    // fireDataIn; the finally block turns acceptance off again.
	    setAcceptData(true);
	    if (!waitForData) {
		return;
	    }
	    long retransmit = System.currentTimeMillis() + 1000 * retransmitTimeout;
	    while (!packetIsReceived && retransmits >= 0) {
		// Checked on each wake-up, so interrupt ends the wait with its own exception.
		if (pendingException != null) {
		    throw pendingException;
		}
		synchronized (syncObj) {
		    waitWhileProcessingEventsFor(1000 * retransmitTimeout);
		}
		long now = System.currentTimeMillis();
		// An early wake-up without a matching packet only loops again; a resend happens only once
		// the full period has passed.
		if (now >=  retransmit) {
		    if (retransmits > 0) {
			setDataToSend(sendingPacket, 0, sendingBytes);
		    }
		    retransmit = System.currentTimeMillis() + 1000 * retransmitTimeout;
		    retransmits--;
		}
	    }
	    if (!packetIsReceived) {
		throw new TelteTixException(201);
	    }
	} finally {
	    setAcceptData(false);
	}
    }

    /**
     * Called with each received datagram; it stores only packets from the server's address and
     * transfer port, and wakes the waiter only for a matching block number or an error.
     */
    void fireDataIn(byte[] dataIn, java.lang.String senderAddress, int senderPort) {
	// test sender address
	if (!senderAddress.equals(tftpServer)) {
	    return;
	}
	// test buffer size
	if (dataIn.length > PacketLength) {
	    fireError(new TelteTixException(122,
		"Packet too large."));
	    return;
	}
	// use the same server TID while the transfer session is active
	if (serverTID != senderPort) {
	    if (serverTID != 0) {
		return;
	    }
            // save server transfer id 
            serverTID = senderPort;
	    try {
		setRemotePort(serverTID);
	    } catch (TelteTixException teltetix) { 
		/* ignored */
	    }
	}
	// A packet with a different block number is stored but does not end the wait; an error
	// packet, which carries an error code there, always ends it.
	receivedBytes = dataIn.length;
	System.arraycopy(dataIn, 0, receivedPacket, 0, receivedBytes);
	// check packet type
	responseType = ((receivedPacket[0] & 0xff) << 8) + (receivedPacket[1] & 0xff);
	// checks block number
	packetIsReceived = responseType == PT_ERROR || blockNumber == ((receivedPacket[2] & 0xff) << 8) + 
	    (receivedPacket[3] & 0xff);
	if (packetIsReceived) {
	    // wake up the thread waiting in sendPacket()
	    setAcceptData(false);
	    syncObj.notifyAll();
	}
    }

    /**
     * Events are dropped once an exception is pending or when no sink is set, so nothing is
     * reported after an interrupt.
     */
    void fireStartTransfer() {
	synchronized(syncObj) {
	    if (pendingException != null || sink == null) {
		return;
	    }
	    sink.fireStartTransfer();
	}
    }

    void fireTransfer(int recvd, byte[] data) {
	synchronized(syncObj) {
	    if (pendingException != null || sink == null) {
		return;
	    }
	    sink.fireTransfer(recvd, data);
	}
    }

    void fireEndTransfer() {
	synchronized(syncObj) {
	    if (pendingException != null || sink == null) {
		return;
	    }
	    sink.fireEndTransfer();
	}
    }

    void fireError(TelteTixException e) {
	synchronized(syncObj) {
	    if (pendingException != null || sink == null) {
		return;
	    }
	    sink.fireError(e.getCode(), e.getMessage());
	}
    }

}
