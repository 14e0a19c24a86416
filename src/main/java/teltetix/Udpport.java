/*
 * Exposes CUDPPort's UDP settings as bean properties and passes incoming datagrams and errors to
 * one listener. Every getter and setter forwards to obj, and send and both setDataToSend overloads
 * hand bytes down to it. fireDataIn and fireError each build a fresh event, fill its fields and
 * give it to eventSink, dropping anything the listener throws. Adding and removing a listener is
 * synchronized, while the fire methods read eventSink without a lock.
 */
package teltetix;

/**
 * Bean wrapper around CUDPPort. Every property and action delegates to obj, and events go to at
 * most one listener.
 */
public class Udpport implements java.io.Serializable   
{
	public static final String VERSION = "5.0.0.612";
	/**
	 * Set to an empty string by the first setActive(true); being transient, it is null again in a
	 * deserialized bean.
	 */
	private transient String id = null;
	/**
	 * Holds every property value, since the bean keeps no fields of its own for them.
	 */
	private CUDPPort obj = null;
	
	/**
	 * The single listener slot; it is transient, so a restored bean has no listener.
	 */
	private transient UdpportEventListener eventSink = null;
	
	/**
	 * CBase.useJDK12 is static, so this flag is shared by every bean, not just this one.
	 */
	public void useJDK12(boolean b) 
	{
		CBase.useJDK12 = b;
	}
	
	public Udpport()
	{
		// The core sets the defaults: 2048-byte buffers and packets, port 0, data accepted.
		obj = new CUDPPort(this, this); 
	}
	
	public boolean isAcceptData() {return obj.getAcceptData(); }
	public void setAcceptData(boolean acceptData) throws TelteTixException { obj.setAcceptData(acceptData); }
	public boolean isActive() {return obj.getActive(); }
	/**
	 * Only the first activation marks id; deactivating, or activating again, leaves it as it is
	 * before the call reaches the core.
	 */
	public void setActive(boolean active) throws TelteTixException { if (id == null && active) { id = ""; } 
	obj.setActive(active); 	}
	/**
	 * Passes the whole array; the three-argument overload below selects a slice instead.
	 */
	public void setDataToSend(byte[] dataToSend) throws TelteTixException { obj.setDataToSend(dataToSend); }
	public boolean isDontRoute() {return obj.getDontRoute(); }
	public void setDontRoute(boolean dontRoute) throws TelteTixException { obj.setDontRoute(dontRoute); }
	public int getInBufferSize() {return obj.getInBufferSize(); }
	public void setInBufferSize(int IBufferSize) throws TelteTixException { obj.setInBufferSize(IBufferSize); }
	public String getLocalHost() {return obj.getLocalHost(); }
	public void setLocalHost(String localHost) throws TelteTixException { obj.setLocalHost(localHost); }
	public int getLocalPort() {return obj.getLocalPort(); }
	public void setLocalPort(int localPort) throws TelteTixException { obj.setLocalPort(localPort); }
	public int getMaxPacketSize() {return obj.getMaxPacketSize(); }
	public void setMaxPacketSize(int maxPacketSize) throws TelteTixException { obj.setMaxPacketSize(maxPacketSize); }
	public int getOutBufferSize() {return obj.getOutBufferSize(); }
	public void setOutBufferSize(int OBufferSize) throws TelteTixException { obj.setOutBufferSize(OBufferSize); }
	public int getQOSFlags() {return obj.getQOSFlags(); }
	public void setQOSFlags(int qOSFlags) throws TelteTixException { obj.setQOSFlags(qOSFlags); }
	public String getRemoteHost() {return obj.getRemoteHost(); }
	public void setRemoteHost(String remoteHost) throws TelteTixException { obj.setRemoteHost(remoteHost); }
	public int getRemotePort() {return obj.getRemotePort(); }
	public void setRemotePort(int remotePort) throws TelteTixException { obj.setRemotePort(remotePort); }
	public boolean isShareLocalPort() {return obj.getShareLocalPort(); }
	public void setShareLocalPort(boolean shareLocalPort) throws TelteTixException { obj.setShareLocalPort(shareLocalPort); }
	public int getTimeToLive() {return obj.getTimeToLive(); }
	public void setTimeToLive(int timeToLive) throws TelteTixException { obj.setTimeToLive(timeToLive); }
	public boolean isUseConnection() {return obj.getUseConnection(); }
	public void setUseConnection(boolean useConnection) throws TelteTixException { obj.setUseConnection(useConnection); }
	/**
	 * Hands the core length bytes of dataToSend starting at offset; this method checks no bounds
	 * itself.
	 */
	public void setDataToSend(byte[] dataToSend, int offset, int length) 
	throws TelteTixException { obj.setDataToSend(dataToSend, offset, length); }
	/**
	 * Goes through do_Send with the given bytes, not through the DataToSend property setter.
	 */
	public void send(byte[] data) throws TelteTixException {obj.do_Send(data);}
	
	/**
	 * Writes nothing, not even the default fields, so no property value is serialized.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException  {}
	
	private void readObject(java.io.ObjectInputStream in)
	throws java.lang.ClassNotFoundException, java.io.IOException {
	}
	
	/* The following methods fire the events.  */
	
	public void fireDataIn(byte[] datagram, String sourceAddress, 
        int sourcePort) {
        // Does nothing without a listener; otherwise each datagram gets its own new event object.
        if (eventSink != null) { 
			UdpportDataInEvent e = new UdpportDataInEvent(this); 
			e.datagram = datagram; 
			e.sourceAddress = sourceAddress; 
			e.sourcePort = sourcePort; 
			// Any Throwable from the listener, even an Error, is caught and dropped, so a failing
			// handler cannot reach the caller that fired the event.
			try { 
				eventSink.dataIn(e);
			} catch(Throwable th) { /* no-op */ } 
		} 
    }
    /**
     * Follows fireDataIn: skip without a listener, copy the code and description into a new event,
     * swallow whatever the listener throws.
     */
    public void fireError(int errorCode, String description) {
        if (eventSink != null) {
			UdpportErrorEvent e = new UdpportErrorEvent(this);
			e.errorCode = errorCode;
			e.description = description;
            try {
				eventSink.error(e);
			} catch(Throwable th) { /* no-op */ }
		}
    }
	/**
	 * There is a single slot, so a second add replaces the first listener.
	 */
	public synchronized void addUdpportEventListener(UdpportEventListener listener)
		throws java.util.TooManyListenersException {
		// Never throws TooManyListenersException; passing null clears the slot, as a remove would.
		eventSink = listener;
	}
	
	public synchronized void removeUdpportEventListener(
		UdpportEventListener listener) {
		// Compares by identity, so removing a listener other than the current one leaves the slot
		// unchanged.
		if (eventSink == listener) eventSink = null;
	}
	
}
