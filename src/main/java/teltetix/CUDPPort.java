package teltetix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 *  The Core implementation for the UDPPort Component.
 */
class CUDPPort extends CBase {
    /**
     * The socket is open and the reader thread is running only while the state is ACTIVE.
     */
    private static final int NOT_ACTIVE = 1;
    private static final int ACTIVE = 2;

    private Udpport sink;
    private int state;
    private DatagramSocket socket;
    private DatagramPacket packet;

    private String remoteHost;
    private int remotePort;
    private String localHost;
    private int localPort;
    private int inBufferSize;
    private int outBufferSize;
    private boolean acceptData;
    private boolean useConnection;
    private boolean dontRoute;
    private int maxPacketSize;
    
    private ReaderThread readerThread;

    /**
     *  Runnable-derived class that waits for data.
     */
    private static class ReaderThread extends Thread {
        private final CUDPPort owner;
        /**
         * Read and written only while holding owner.syncObj.
         */
        private boolean running;

        private ReaderThread(CUDPPort owner) {
            this.owner = owner;
            this.running = true;
        }

        /**
         * Must be called while holding owner.syncObj, or notifyAll throws
         * IllegalMonitorStateException.
         */
        void terminate() {
            running = false;
            // Wakes the thread if it is waiting for AcceptData, so it sees running == false and
            // leaves.
            owner.syncObj.notifyAll();
        }
        
        /**
         *  Continuously reads data.
         * */
        public void run() {
            DatagramPacket readerPacket;
            DatagramSocket readerSocket;
            int currentBufferSize;
            // Blocks until the activating caller releases syncObj, so the socket and state are
            // fully set up first. If the thread was terminated before it ran, it exits here.
            synchronized (owner.syncObj) {
                if (!running) return;
                currentBufferSize = owner.inBufferSize;
                readerPacket = new DatagramPacket(new byte[owner.inBufferSize], owner.inBufferSize);
                // Keeps its own socket reference because doDisactivate nulls owner.socket. Closing
                // that socket makes receive throw, which ends the loop.
                readerSocket = owner.socket;
            }

            while (true) {
                try {
                    synchronized (owner.syncObj) {
                        //ReaderThread's functionality includes reading from the socket
                        //It also includes setting the size of the read buffer to the InBufferSize property value
                        //if InBufferSize value was changed
                        //Since the InBufferSize value could be changed in another thread, it is being checked
                        //before each read from the socket to avoid locking code.
                        if (owner.inBufferSize != readerPacket.getLength()) {
                            // After each receive, getLength() drops to the size of that datagram,
                            // so this branch also restores the full length. Without it, the next
                            // datagram would be cut to the previous one's size. The array is
                            // reused when it is big enough. For example, 2048 -> 1024 -> 2048 only
                            // changes the length.
                            if (owner.inBufferSize <= currentBufferSize) {
                                //If new buffer size is less than read packet, then just decrement packet size
                                
                                readerPacket.setLength(owner.inBufferSize);
                            } else {
                                //If new buffer size is bigger than the read packet,
                                //allocate new byte array of satisfying size

                                readerPacket.setData(new byte[owner.inBufferSize]);
                                // Tracks the real array size, which can be larger than the current
                                // length.
                                currentBufferSize = owner.inBufferSize;
                            }
                        }
                    } //release monitor to avoid possible locking during socket reading

                    //attempt to read from socket
                    readerSocket.receive(readerPacket);                    
                    //at this point we know count of read bytes and we also know that
                    //inBufferSize hasn't changed for readerPacket
                    
                    byte[] newData = new byte[readerPacket.getLength()];
                    // Copied because readerPacket's array is overwritten by the next receive.
                    System.arraycopy(readerPacket.getData(), 0, newData, 0, newData.length);

                    synchronized (owner.syncObj) {
                        //waiting used to emulate boolean 'AcceptData' property which relates to this thread activity.
                        while (running && !owner.acceptData)
                            try {
                                // Interrupts are ignored and the loop condition is checked again.
                                owner.syncObj.wait();
                            } catch (InterruptedException ignored) {
                            }
                        // A datagram received while AcceptData is false is held here until data is
                        // accepted again. Termination drops it.
                        if (!running) break; //reading was terminated
                        
                        //if 'running' is true and 'acceptData' is true, then firing DataReceived event
                        owner.fireDataIn(
                                newData,
                                readerPacket.getAddress().getHostAddress(),
                                readerPacket.getPort()
                        );
                    }
                } catch (IOException e) {
                    //Read error appeared
                    synchronized (owner.syncObj) {
                        // Once terminated, the exception comes from closing the socket and is not
                        // reported. Otherwise the error is fired and reading continues.
                        if (running) {
                            //for next iteration
                            owner.fireError(new TelteTixException(e));
                        }
                        else break;
                    }
                }
            }
        }
    }

    /**
     *  Sends the given string of arbitrary data through the socket.
     *  @throws TelteTixException if {@link #state} is {@link #NOT_ACTIVE} or another error occurred.
     */
    void do_Send(byte[] textOrBinaryData) throws TelteTixException {
        setDataToSend(textOrBinaryData);
    }

    int getTimeToLive() {
        return 0;
    }

    /**
     * Always throws, and the getter always reports 0.
     */
    void setTimeToLive(int timeToLive) throws TelteTixException {
        throw new TelteTixException();
    }

    int getQOSFlags() {
        return 0;
    }

    void setQOSFlags(int qosFlags) throws TelteTixException {
        throw new TelteTixException();
    }

    /**
     *  Sets the socket to active or not active.
     */
    void setActive(boolean newActive) throws TelteTixException {
        // Activating twice throws 2104. Deactivating an inactive port does nothing.
        synchronized (syncObj) {
            if (newActive) {//activation
                if (state == ACTIVE) {
                    throw new TelteTixException(2104);
                }
                doActivate();
            } else {//disactivation

                if (state == ACTIVE) {//if already active then disactivate
                    doDisactivate();
                }
            }
        }
    }

    /**
     *  Returns the socket state.
     *  @return true if the socket is {@link #ACTIVE}.
     */
    boolean getActive() {
        return state == ACTIVE;

    }

    private void doActivate() throws TelteTixException {
        try {
            //determining host addresses:
            InetAddress localHostAddress;
            if (localHost.length() == 0) {
                //this line presumes empty host as localhost.
                localHostAddress = InetAddress.getLocalHost();
            } else {
                localHostAddress = InetAddress.getByName(localHost);
            }
            InetAddress remoteHostAddress = InetAddress.getByName(remoteHost);

            //creating socket we shall use
            socket = new DatagramSocket(localPort, localHostAddress);

            if (useConnection) {
            	 // A connected socket only talks to this peer. This is why the remote host and
            	 // port setters throw 114 and 115 while active.
            	 CJDKIndependent.cJDKSocketsIndependent.datagramSocketConnect(socket, remoteHostAddress, remotePort);
            }

            CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetSendBufferSize(socket, outBufferSize);
            CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetReceiveBufferSize(socket, inBufferSize);
            //creating packet we shall use
            packet = new DatagramPacket(BYTE0, 0, remoteHostAddress, remotePort);

            //creating data receiving thread
            readerThread = new ReaderThread(this);
            // The thread blocks on syncObj until setActive returns, so it never sees a half-built
            // state.
            readerThread.start();
            state = ACTIVE;

        } catch (IOException e) {
            // Closes a socket that may have been bound before the failure.
            doDisactivate();
            throw new TelteTixException(e);
        }
    }

    /**
     * The thread is terminated before the socket is closed. The receive error caused by close()
     * then finds running == false and the thread exits silently.
     */
    private void doDisactivate() {
        state = NOT_ACTIVE;

        if (readerThread != null) {
            readerThread.terminate();
            readerThread = null;
        }
        if (socket != null) socket.close();
        socket = null;
        packet = null;
    }

    void setUseConnection(boolean newUseConnection) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {
                throw new TelteTixException(117);
            }
            this.useConnection = newUseConnection;
        }
    }

    boolean getUseConnection() {
        return this.useConnection;
    }

    void setAcceptData(boolean newAcceptData) {
        synchronized (syncObj) {
            acceptData = newAcceptData;
            syncObj.notifyAll(); //notifying ReaderThread that it may start sending DataReceived events if it is on waiting mode.
        }
    }

    boolean getAcceptData() {
        return acceptData;
    }

    void setMaxPacketSize(int newMaxPacketSize) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {    //cannot be changed while active
                throw new TelteTixException(2112);
            }
            maxPacketSize = newMaxPacketSize;
        }
    }

    int getMaxPacketSize() {
        return maxPacketSize;
    }

    /**
     *  Sends a single packet.
     */
    void setDataToSend(byte[] textOrBinaryData, int offset, int length) throws TelteTixException {
        // Null data is ignored silently in this overload.
        synchronized (syncObj) {
            if (textOrBinaryData == null) return;
            if (state != ACTIVE) {
                throw new TelteTixException(109); //component is not active
            }

            try {
            	// Data is set and sent under the lock, so a concurrent remote host or port change
            	// cannot redirect this packet halfway through.
            	CJDKIndependent.cJDKSocketsIndependent.setData(packet, textOrBinaryData, offset, length);
                socket.send(packet);
            } catch (IOException e) {
                throw new TelteTixException(e);
            }
        }
    }

    void setDataToSend(byte[] textOrBinaryData) throws TelteTixException {
    	setDataToSend(textOrBinaryData, 0, textOrBinaryData.length);
    }

    void setDontRoute(boolean newDontRoute) {
        synchronized (syncObj) {
            this.dontRoute = newDontRoute;
        }
    }

    boolean getDontRoute() {
        return dontRoute;
    }

    boolean getShareLocalPort() {
        return false;
    }

    void setShareLocalPort(boolean shareLocalPort) throws TelteTixException {
        throw new TelteTixException();
    }

    /**
     * When active, the socket is updated first. If that fails, the stored size stays unchanged.
     * The reader uses the new size from its next receive.
     */
    void setInBufferSize(int newInBufferSize) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {
                try {
                	CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetReceiveBufferSize(socket, newInBufferSize);
                } catch (SocketException e) {
                    throw new TelteTixException(e);
                }
            }
            inBufferSize = newInBufferSize;
        }
    }

    int getInBufferSize() {
        return inBufferSize;
    }

    void setOutBufferSize(int newOutBufferSize) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {
                try {
                	CJDKIndependent.cJDKSocketsIndependent.datagramSocketSetSendBufferSize(socket, newOutBufferSize);
                } catch (SocketException e) {
                    throw new TelteTixException(e);
                }
            }
            outBufferSize = newOutBufferSize;
        }
    }

    int getOutBufferSize() {
        return outBufferSize;
    }

    void setLocalHost(String newLocalHost) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {
                throw new TelteTixException(2119);
            }
            // Null is stored as "", which activation treats as the local host.
            localHost = newLocalHost == null ? "" : newLocalHost;
        }
    }

    String getLocalHost() {
        synchronized (syncObj) {
            // While active, reports the address the socket is actually bound to.
            return state == ACTIVE ? socket.getLocalAddress().getHostAddress() : localHost;
        }
    }

    /**
     *  Sets a new local port. It is 0 by default (random port)
     */
    void setLocalPort(int newLocalPort) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {
                throw new TelteTixException(2106);
            }
            localPort = newLocalPort;
        }
    }

    /**
     *  Returns the local port.
     *  @return the current local port to be used for the connection.
     */
    int getLocalPort() {
        synchronized (syncObj) {
            // While active, reports the bound port. With the default 0, this is the port the
            // system chose.
            return state == ACTIVE ? socket.getLocalPort() : localPort;
        }
    }

    /**
     *  Sets the 'remote host'. null is treated as an empty string.
     */
    void setRemoteHost(String newRemoteHost) throws TelteTixException {
        synchronized (syncObj) {
            if (newRemoteHost == null) newRemoteHost = "";
            if (state == ACTIVE) {

                if (useConnection) {
                    throw new TelteTixException(114);
                } else {
                    //attempting to send packet to another host
                    try {
	                	// The stored remoteHost changes only if the name resolves.
	                	InetAddress address = InetAddress.getByName(newRemoteHost);
	                	packet.setAddress(address);
                    } catch (UnknownHostException e) {
                        throw new TelteTixException(e);
                    }
                }
            }
            remoteHost = newRemoteHost;
        }
    }

    String getRemoteHost() {
        return remoteHost;
    }

    void setRemotePort(int remotePort) throws TelteTixException {
        synchronized (syncObj) {
            if (state == ACTIVE) {
                if (useConnection) {
                    throw new TelteTixException(115);
                } else {
                    //attempting to send packet to other port
                    packet.setPort(remotePort);
                }
            }
            this.remotePort = remotePort;
        }
    }

    int getRemotePort() {
        return remotePort;
    }
    
    /**
     * Events are dropped when there is no sink.
     */
    void fireDataIn(byte[] textOrBinaryData, String senderAddress, int senderPort) {
        if (sink != null)
            sink.fireDataIn(textOrBinaryData, senderAddress, senderPort);
    }

    void fireError(TelteTixException ex) {
        if (sink != null)
            sink.fireError(ex.getCode(), ex.getMessage());
    }

    /**
     * Both buffer sizes and the maximum packet size default to 2048 bytes.
     */
    CUDPPort(Udpport sink, Object owner) {
        super(owner);
        state = NOT_ACTIVE;
        socket = null;
        remoteHost = "";
        remotePort = 0;
        localHost = "";
        localPort = 0;
        this.sink = sink;

        inBufferSize = 2 * 1024;
        outBufferSize = 2 * 1024;

        acceptData = true;
        useConnection = false;
        dontRoute = false;
        maxPacketSize = 2 * 1024;
    }
}
