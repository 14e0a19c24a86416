package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * The Ipport component connects to TCP servers and exchanges data with them,
 * optionally through a firewall.
 * <p>
 * Incoming data can be split into chunks separated by an EOL byte sequence.
 * If no EOL sequence is set, DataIn events fire as soon as data becomes
 * available.
 * </p>
 */
public class Ipport  implements Serializable {

  /**
   * Compared with nothing in this class; it is exposed only for callers to read.
   */
  public static final String VERSION = "5.0.0.612";

  /**
   * This writes a static flag, so the setting applies to every instance in the JVM, not just this
   * one.
   */
  public void useJDK12(boolean value) {
    CBase.useJDK12 = value;
  }


  public String getAbout() { return "IP*Works! V5 Java Edition - www.toolvendor.example"; }
  /**
   * Does nothing; it exists so IpportBeanInfo can bind About as a read/write property through
   * "setAbout".
   */
  public void setAbout(String value) { }

 /**
  * Starts null and becomes "" on the first setConnected(true); nothing here resets it, and being
  * transient it is not serialized.
  */
 private transient String id = null;

 
 /**
   * Firewall Type None: No firewall.
   */
 public static final int fwNone = 0;
 /**
   * Firewall Type Tunnel: connect through an HTTP firewall proxy.
   */
 public static final int fwTunnel = 1;
 /**
   * Firewall Type SOCKS4: SOCKS 4 firewall.
   */
 public static final int fwSOCKS4 = 2;
 /**
   * Firewall Type SOCKS5: SOCKS 5 firewall.
   */
 public static final int fwSOCKS5 = 3;

 /**
  * All property state lives in this delegate and every accessor forwards to it, so this wrapper
  * keeps no copies to keep in sync.
  */
 private CIPPort ipPort = null;
 /**
  * Holds at most one listener; being transient, a deserialized instance has none until one is
  * added.
  */
 private transient IpportEventListener  eventSink = null;

 /**
   * Creates a new instance of Ipport with default settings.
   */
  public  Ipport() {
    String k1 ="\n***************************************************************************"
      + "\nThis application uses an evaluation version of IP*Works! V5 Java Edition."
      + "\nYou may use it for development purposes as specified in the Licensing"
      + "\nAgreement.  A deployment license is required for distributing any"
      + "\napplications that use these components. For more information, please"
      + "\nvisit www.toolvendor.example.  Thank you for using our tools!"
      + "\n***************************************************************************";
    // The banner goes to both standard output and standard error on every construction, including
    // through Ipport(String).
    String na = k1 + "\n"; System.out.println(na); System.err.println(na);
    try {

 
      // Must exist before the defaults below, which all write into it. If any setter throws, the
      // remaining defaults are skipped and the exception is dropped.
      ipPort = new CIPPort(this, this);
      // set component defaults
      ipPort.setEOL(new byte[0]);
      ipPort.setFirewallHost("");
      ipPort.setFirewallPassword("");
      ipPort.setFirewallPort(0);
      ipPort.setFirewallType(Ipport.fwNone);
      ipPort.setFirewallUser("");
      // Incoming and outgoing buffer sizes and the maximum line length all start at 2048 bytes.
      ipPort.setInBufferSize(2048);
      ipPort.setKeepAlive(false);
      ipPort.setLinger(true);
      ipPort.setLocalPort(0);
      ipPort.setMaxLineLength(2048);
      ipPort.setOutBufferSize(2048);
      ipPort.setRemoteHost("");
      ipPort.setRemotePort(0);
      ipPort.setTimeout(0);
    }catch(TelteTixException e){
      // suppress errors here
    }
  }


  /**
   * The string argument is ignored; this behaves exactly like the no-argument constructor.
   */
  public  Ipport(String s) {this();}
  /**
    * Enables or disables data reception (the DataIn event).
    */
  public boolean isAcceptData() {
    return ipPort.getAcceptData();
  	
  }
  
  /**
    * Enables or disables data reception (the DataIn event).
    */
  public void setAcceptData(boolean val) throws TelteTixException {
    ipPort.setAcceptData(val);
  	 
  }

  /**
    * The number of bytes actually sent after an assignment to DataToSend .
    */
  public int getBytesSent() {
    return ipPort.getBytesSent();
  	
  }
  

  /**
    * Triggers a connection or disconnection.  Action property.
    */
  public boolean isConnected() {
    return ipPort.getConnected();
  	
  }

  /**
    * Triggers a connection or disconnection.  Action property.
    */
  public void setConnected(boolean val) throws TelteTixException {
    // Runs before the delegate call, so id is set even if connecting throws. Only a true value
    // changes it, and only while it is still null.
    if (this.id == null && val == true) this.id = "";
    ipPort.setConnected(val);
  	 
  }
  public void setDataToSend(byte[] val) throws TelteTixException {
    ipPort.setDataToSend(val);
  	 
  }
  /**
    * Used to break the incoming data stream into chunks separated by EOL.
    */
  public byte[] getEOL() {
    return ipPort.getEOL();
    	
  }

  /**
    * Used to break the incoming data stream into chunks separated by EOL.
    */
  public void setEOL(byte[] val) throws TelteTixException {
    ipPort.setEOL(val);
  	 
  }

  /**
    * Used to send other data to firewall.
    */

  public byte[] getFirewallData() {
    return ipPort.getFirewallData();
    	
  }
  
  
  /**
    * Used to send other data to firewall.
    */
  public void setFirewallData(byte[] val) throws TelteTixException {
    ipPort.setFirewallData(val);
  	 
  }
  
  /**
    * Name or IP address of firewall (optional).
    */
  public String getFirewallHost() {
    return ipPort.getFirewallHost();
  	
  }
  
  /**
    * Name or IP address of firewall (optional).
    */
  public void setFirewallHost(String val) throws TelteTixException {
    ipPort.setFirewallHost(val);
  	 
  }
  

  /**
    * A password if authentication is to be used connecting through the firewall.
    */
  public String getFirewallPassword() {
    return ipPort.getFirewallPassword();
  	
  }
  
  /**
    * A password if authentication is to be used connecting through the firewall.
    */
  public void setFirewallPassword(String val) throws TelteTixException {
    ipPort.setFirewallPassword(val);
  	 
  }
  

  /**
    * Port of the firewall to connect to.
    */
  public int getFirewallPort() {
    return ipPort.getFirewallPort();
  	
  }
  
  /**
    * Port of the firewall to connect to.
    */
  public void setFirewallPort(int val) throws TelteTixException {
    ipPort.setFirewallPort(val);
  	 
  }
  

  /**
    * Determines the type of firewall to connect through.
    */
  public int getFirewallType() {
    return ipPort.getFirewallType();
  	
  }
  
  /**
    * Determines the type of firewall to connect through.
    */
  public void setFirewallType(int val) throws TelteTixException {
    ipPort.setFirewallType(val);
  	 
  }
  

  /**
    * A user name if authentication is to be used connecting through a firewall.
    */
  public String getFirewallUser() {
    return ipPort.getFirewallUser();
  	
  }
  
  /**
    * A user name if authentication is to be used connecting through a firewall.
    */
  public void setFirewallUser(String val) throws TelteTixException {
    ipPort.setFirewallUser(val);
  	 
  }
  

  /**
    * The size in bytes of the incoming queue of the socket.
    */
  public int getInBufferSize() {
    return ipPort.getInBufferSize();
  	
  }
  
  /**
    * The size in bytes of the incoming queue of the socket.
    */
  public void setInBufferSize(int val) throws TelteTixException {
    ipPort.setInBufferSize(val);
  	 
  }
  

  /**
    * When True, KEEPALIVE packets are enabled (for long connections).
    */
  public boolean isKeepAlive() {
    return ipPort.getKeepAlive();
  	
  }
  
  /**
    * When True, KEEPALIVE packets are enabled (for long connections).
    */
  public void setKeepAlive(boolean val) throws TelteTixException {
    ipPort.setKeepAlive(val);
  	 
  }
  

  /**
    * When set to True, connections are terminated gracefully.
    */
  public boolean isLinger() {
    return ipPort.getLinger();
  	
  }
  
  /**
    * When set to True, connections are terminated gracefully.
    */
  public void setLinger(boolean val) throws TelteTixException {
    ipPort.setLinger(val);
  	 
  }
  

  /**
    * The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
    */
  public String getLocalHost() {
    return ipPort.getLocalHost();
  	
  }
  
  /**
    * The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
    */
  public void setLocalHost(String val) throws TelteTixException {
    ipPort.setLocalHost(val);
  	 
  }
  

  /**
    * The TCP port in the local host where IPPort binds.
    */
  public int getLocalPort() {
    return ipPort.getLocalPort();
  	
  }
  
  /**
    * The TCP port in the local host where IPPort binds.
    */
  public void setLocalPort(int val) throws TelteTixException {
    ipPort.setLocalPort(val);
  	 
  }
  

  /**
    * The maximum amount of data to accumulate when no EOL is found.
    */
  public int getMaxLineLength() {
    return ipPort.getMaxLineLength();
  	
  }
  
  /**
    * The maximum amount of data to accumulate when no EOL is found.
    */
  public void setMaxLineLength(int val) throws TelteTixException {
    ipPort.setMaxLineLength(val);
  	 
  }
  

  /**
    * The size in bytes of the outgoing queue of the socket.
    */
  public int getOutBufferSize() {
    return ipPort.getOutBufferSize();
  	
  }
  
  /**
    * The size in bytes of the outgoing queue of the socket.
    */
  public void setOutBufferSize(int val) throws TelteTixException {
    ipPort.setOutBufferSize(val);
  	 
  }
  

  /**
    * The address of the remote host.  Domain names are resolved to IP addresses.
    */
  public String getRemoteHost() {
    return ipPort.getRemoteHost();
  	
  }
  
  /**
    * The address of the remote host.  Domain names are resolved to IP addresses.
    */
  public void setRemoteHost(String val) throws TelteTixException {
    ipPort.setRemoteHost(val);
  	 
  }
  

  /**
    * The TCP port in the remote host.
    */
  public int getRemotePort() {
    return ipPort.getRemotePort();
  	
  }
  
  /**
    * The TCP port in the remote host.
    */
  public void setRemotePort(int val) throws TelteTixException {
    ipPort.setRemotePort(val);
  	 
  }
  

  /**
    * A timeout for the component.
    */
  public int getTimeout() {
    return ipPort.getTimeout();
  	
  }
  
  /**
    * A timeout for the component.
    */
  public void setTimeout(int val) throws TelteTixException {
    ipPort.setTimeout(val);
  	 
  }
  

  /**
   * Offset and length go to the delegate unchanged; this wrapper checks neither.
   */
  public void 
 setDataToSend(byte[] text, int offset, int len
 ) throws TelteTixException {

    ipPort.setDataToSend(text, offset, len);
  	 
  }
  
    

  public void 
 setEOL(byte[] lineEnd, int offset, int len
 ) throws TelteTixException {

    ipPort.setEOL(lineEnd, offset, len);
  	 
  }
  
        

  public void 
 setFirewallData(byte[] value, int offset, int len
 ) throws TelteTixException {

    ipPort.setFirewallData(value, offset, len);
  	 
  }
  
    

  /**
    * Connect to the given remote host and port.
    */
  public void
 connect(String remotehost,

        int remoteport
 ) throws TelteTixException {

    ipPort.do_Connect(remotehost,

        remoteport
 );
  	
	}
	
  

  /**
    * Disconnect the component, if connected.
    */
  public void
 disconnect() throws TelteTixException {

    ipPort.do_Disconnect();
  	
	}
	
  

  /**
    * Send data to the remote host.
    */
  public void
 send(byte[] text
 ) throws TelteTixException {

    ipPort.do_Send(text
 );
  	
	}
	
  

	
   private void writeObject (ObjectOutputStream out) throws IOException
	{

	}
  private void  readObject (ObjectInputStream in) throws ClassNotFoundException,
			IOException

	{

	}
	
	
  /**
   * With no listener registered nothing is built. Any Throwable from the listener, Errors
   * included, is caught and dropped, so it never reaches the caller of a fire method.
   */
  public void fireConnected(int errorCode,String description) {
    if (eventSink != null) {
      IpportConnectedEvent e = new IpportConnectedEvent(this);
      e.statusCode = errorCode;
      e.description = description;
      try { eventSink.connected(e); } catch (Throwable t) {};
    }
  }

  /**
   * The same array is handed to the listener; EOL passes through unchanged.
   */
  public void fireDataIn(byte[] text,boolean EOL) {
    if (eventSink != null) {
      IpportDataInEvent e = new IpportDataInEvent(this);
      e.text = text;
      e.EOL = EOL;
      try { eventSink.dataIn(e); } catch (Throwable t) {};
    }
  }

  public void fireDisconnected(int errorCode,String description) {
    if (eventSink != null) {
      IpportDisconnectedEvent e = new IpportDisconnectedEvent(this);
      e.statusCode = errorCode;
      e.description = description;
      try { eventSink.disconnected(e); } catch (Throwable t) {};
    }
  }

  public void fireError(int errorCode,String description) {
    if (eventSink != null) {
      IpportErrorEvent e = new IpportErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try { eventSink.error(e); } catch (Throwable t) {};
    }
  }

  /**
   * This event carries no data beyond its source.
   */
  public void fireReadyToSend() {
    if (eventSink != null) {
      IpportReadyToSendEvent e = new IpportReadyToSendEvent(this);
      try { eventSink.readyToSend(e); } catch (Throwable t) {};
    }
  }


  /**
   * Only one listener is kept. Adding replaces any earlier one, and the declared
   * TooManyListenersException is never thrown here.
   */
  public synchronized void addIpportEventListener(IpportEventListener value) throws TooManyListenersException {
    this.eventSink = value;
  }
  
  /**
   * Clears the listener if it is the one registered.
   */
  public synchronized void removeIpportEventListener(IpportEventListener value) {
    if (this.eventSink == value) this.eventSink = null;
  }

	


}  // end class
