/*
 * Wraps a CMCast delegate behind a JavaBean surface: the property getters and setters and send
 * forward straight to the delegate, which the constructor creates and fills with default values.
 * Events travel the other way. The public fire methods wrap their arguments in an event object and
 * hand it to the single registered McastEventListener, discarding anything the listener throws.
 * The delegate and the listener slot are the state that matters. Adding and removing the listener
 * is synchronized, but the fire methods read the slot without locking.
 */
package teltetix;

public class Mcast implements java.io.Serializable   
{
	public static final String VERSION = "5.0.0.612";
	/**
	 * Null until setActive(true) is first called, after which it holds an empty string. It is
	 * transient, so it is not part of the serialized form.
	 */
	private transient String id = null;
	/**
	 * The one delegate that the property accessors, send and the constructor defaults act on.
	 * Nothing shown reassigns it, so if CMCast's constructor throws, it stays null and every later
	 * accessor call fails with NullPointerException.
	 */
	private CMCast obj = null;
	
	/**
	 * Holds at most one listener. Because it is transient, a deserialized instance starts with no
	 * listener.
	 */
	private transient McastEventListener eventSink = null;
	
	/**
	 * Writes a static flag on CBase, so the setting reaches every object that reads
	 * CBase.useJDK12, not only this instance.
	 */
	public void useJDK12(boolean b) 
	{
		CBase.useJDK12 = b;
	}
	
	/**
	 * The About text is fixed. setAbout discards its argument, which gives the About bean property
	 * a write method while the text never changes.
	 */
	public String getAbout() {return "IP*Works! V5 Java Edition - www.vendor.example";}
	public void setAbout(String s) {}
	
	public Mcast()
	{
    	// The same notice goes to both standard output and standard error on every construction,
    	// before the delegate exists.
    	String banner = new StringBuffer().append("").
    	append("\n***************************************************************************").
    	append("\nThis application uses an evaluation version of IP*Works! V5 Java Edition.").
    	append("\nYou may use it for development purposes as specified in the Licensing").
    	append("\nAgreement.  A deployment license is required for distributing any").
    	append("\napplications that use these components. For more information, please").
    	append("\nvisit www.vendor.example.  Thank you for using our tools!").
    	append("\n***************************************************************************").
    	append("\n").toString();
    	
    	System.out.println(banner);
    	System.err.println(banner);
	
		try 
		{ 
			// A TelteTixException from this constructor or from any default setter below lands in
			// the empty catch. The setters after the failing one are then skipped, and obj stays
			// null if construction itself failed.
			obj = new CMCast(this, this); 
			// set defaults
			obj.setInBufferSize(2048);
			// Ports start at 0 and the host and group strings start empty. The buffer and packet
			// sizes all start at 2048 and the time-to-live at 7.
			obj.setLocalPort(0);
			obj.setMaxPacketSize(2048);
			obj.setMulticastGroup("");
			obj.setOutBufferSize(2048);
			obj.setQOSFlags(0);
			obj.setRemoteHost("");
			obj.setRemotePort(0);
			obj.setTimeToLive(7);		
		}
		catch(TelteTixException e) { /* no-op */ }
	}
	
	public Mcast(String licenseKey) {
		this();
	}
	
	public boolean isAcceptData() {return obj.getAcceptData(); }
	public void setAcceptData(boolean acceptData) throws TelteTixException { obj.setAcceptData(acceptData); }
	public boolean isActive() {return obj.getActive(); }
	/**
	 * Only the first activation moves id from null to an empty string, and it does so before the
	 * delegate is told. Deactivating or activating again leaves id as it is.
	 */
	public void setActive(boolean active) throws TelteTixException { if (id == null && active) { id = ""; } 
	obj.setActive(active); 	}
	public void setDataToSend(byte[] dataToSend) throws TelteTixException { obj.setDataToSend(dataToSend); }
	public int getInBufferSize() {return obj.getInBufferSize(); }
	public void setInBufferSize(int IBufferSize) throws TelteTixException { obj.setInBufferSize(IBufferSize); }
	public String getLocalHost() {return obj.getLocalHost(); }
	public void setLocalHost(String localHost) throws TelteTixException { obj.setLocalHost(localHost); }
	public int getLocalPort() {return obj.getLocalPort(); }
	public void setLocalPort(int localPort) throws TelteTixException { obj.setLocalPort(localPort); }
	public boolean isLoopback() {return obj.getLoopback(); }
	public void setLoopback(boolean loopback) throws TelteTixException { obj.setLoopback(loopback); }
	public int getMaxPacketSize() {return obj.getMaxPacketSize(); }
	public void setMaxPacketSize(int maxPacketSize) throws TelteTixException { obj.setMaxPacketSize(maxPacketSize); }
	public String getMulticastGroup() {return obj.getMulticastGroup(); }
	public void setMulticastGroup(String multicastGroup) throws TelteTixException { obj.setMulticastGroup(multicastGroup); }
	public int getOutBufferSize() {return obj.getOutBufferSize(); }
	public void setOutBufferSize(int OBufferSize) throws TelteTixException { obj.setOutBufferSize(OBufferSize); }
	public int getQOSFlags() {return obj.getQOSFlags(); }
	public void setQOSFlags(int qOSFlags) throws TelteTixException { obj.setQOSFlags(qOSFlags); }
	public String getReceiveInterface() {return obj.getReceiveInterface(); }
	public void setReceiveInterface(String receiveInterface) throws TelteTixException { obj.setReceiveInterface(receiveInterface); }
	public String getRemoteHost() {return obj.getRemoteHost(); }
	public void setRemoteHost(String remoteHost) throws TelteTixException { obj.setRemoteHost(remoteHost); }
	public int getRemotePort() {return obj.getRemotePort(); }
	public void setRemotePort(int remotePort) throws TelteTixException { obj.setRemotePort(remotePort); }
	public String getSendInterface() {return obj.getSendInterface(); }
	public void setSendInterface(String sendInterface) throws TelteTixException { obj.setSendInterface(sendInterface); }
	public boolean isShareLocalPort() {return obj.getShareLocalPort(); }
	public void setShareLocalPort(boolean shareLocalPort) throws TelteTixException { obj.setShareLocalPort(shareLocalPort); }
	public int getTimeToLive() {return obj.getTimeToLive(); }
	public void setTimeToLive(int timeToLive) throws TelteTixException { obj.setTimeToLive(timeToLive); }
	/**
	 * Hands CMCast a slice of the array. Offset and length are not checked here, so any range
	 * error can only come from the delegate.
	 */
	public void setDataToSend(byte[] dataToSend, int offset, int length) 
	throws TelteTixException { obj.setDataToSend(dataToSend, offset, length); }
	/**
	 * Passes the bytes straight to do_Send instead of going through the dataToSend property.
	 */
	public void send(byte[] data) throws TelteTixException {obj.do_Send(data);}
	
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException  {}
	
	private void readObject(java.io.ObjectInputStream in)
	throws java.lang.ClassNotFoundException, java.io.IOException {
	}
	
	/* The following methods fire the events.  */
	
	public void fireDataIn(byte[] datagram, String sourceAddress, 
        int sourcePort) {
        // No event object is built when no listener is registered. Any Throwable from dataIn,
        // Errors included, is discarded so it never reaches whoever called fireDataIn.
        if (eventSink != null) { 
			McastDataInEvent e = new McastDataInEvent(this); 
			e.datagram = datagram; 
			e.sourceAddress = sourceAddress; 
			e.sourcePort = sourcePort; 
			try { 
				eventSink.dataIn(e);
			} catch(Throwable th) { /* no-op */ } 
		} 
    }
    /**
     * Follows the same pattern as fireDataIn: errorCode and description are set on a
     * McastErrorEvent, and the listener is called with failures swallowed.
     */
    public void fireError(int errorCode, String description) {
        if (eventSink != null) {
			McastErrorEvent e = new McastErrorEvent(this);
			e.errorCode = errorCode;
			e.description = description;
            try {
				eventSink.error(e);
			} catch(Throwable th) { /* no-op */ }
		}
    }
    public void fireReadyToSend() {
    	if (eventSink != null) {
			// This event carries only its source, this Mcast instance.
			McastReadyToSendEvent e = new McastReadyToSendEvent(this);
				try {
					eventSink.readyToSend(e);
				} catch(Throwable th) { /* no-op */ }
		}
    }
	public synchronized void addMcastEventListener(McastEventListener listener)
		throws java.util.TooManyListenersException {
		// Replaces any earlier listener instead of keeping a list. TooManyListenersException is
		// declared but never thrown here, so a second registration silently drops the first.
		eventSink = listener;
	}
	
	/**
	 * Clears the listener if it is the one registered.
	 */
	public synchronized void removeMcastEventListener(
		McastEventListener listener) {
		// The test is reference identity. A different or merely equal listener leaves the current
		// one registered.
		if (eventSink == listener) eventSink = null;
	}
	
}
