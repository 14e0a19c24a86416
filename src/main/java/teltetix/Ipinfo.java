/*
 * Wraps a CIPInfo instance held in obj and exposes its host and service fields and its two resolve
 * actions as bean-style accessors and methods, forwarding arguments and results unchanged. The
 * constructor must build obj and set its starting values before any other call can work. Errors
 * and request completions arrive through fireError and fireRequestComplete, which wrap their
 * arguments in event objects for the single IpinfoEventListener kept in eventSink.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Ipinfo implements Serializable
{
	/**********************************************************************
	 *   Constant                                    
	 **********************************************************************/
	public static final String VERSION = "5.0.0.612";


	/**********************************************************************
	 *   Private Fields                              
	 **********************************************************************/
	private transient String            id           = null;
	/**
	 * Receiver of every property and resolve call below; assigned once, in the constructor.
	 */
	private CIPInfo                     obj          = null;
	private transient IpinfoEventListener eventSink    = null;
	
  public void useJDK12( boolean use )
  {
    CBase.useJDK12 = use;
  }

  public String getAbout( )  { return "IP*Works! V5 Java Edition - www.vendor.example"; }
  public void setAbout( String value ) { } // DUMMY PROPERTY FOR DISPLAY IN DESIGNER

  public Ipinfo()
  {
    // evaluation notice, printed to both standard output and standard error
    String banner = "\n***************************************************************************"
      + "\nThis application uses an evaluation version of IP*Works! V5 Java Edition."
      + "\nYou may use it for development purposes as specified in the Licensing"
      + "\nAgreement.  A deployment license is required for distributing any"
      + "\napplications that use these components. For more information, please"
      + "\nvisit www.vendor.example.  Thank you for using our tools!"
      + "\n***************************************************************************"
      + "\n";
    System.out.println( banner );
    System.err.println( banner );
    try
      {
        // Starts with no pending requests, an empty service name and protocol, and port 0. A
        // TelteTixException from these steps is discarded so the constructor always returns; if
        // the CIPInfo constructor itself throws, obj stays null.
        obj = new CIPInfo( this, this );
        obj.setPendingRequests( 0 );
        obj.setServiceName( "" );
        obj.setServicePort( 0 );
        obj.setServiceProtocol( "" );
      }
    catch (TelteTixException ex)
      {
      }
  }

  public Ipinfo( String key ) { this(); }

  public String getHostAddress( ) {
    return obj.getHostAddress();
  }

  public void setHostAddress( String value ) throws TelteTixException {
    // Only a non-null, non-empty value sets id, and only the first time. A null or empty address
    // leaves id null, while the first non-empty one sets it to an empty string. setHostName
    // applies the same rule, and both forward the value in every case.
    if (id == null && value != null && !value.equals("")) { id = ""; }
    obj.setHostAddress( value );
  }

  public String getHostAliases( ) {
    return obj.getHostAliases();
  }

  public String getHostName( ) {
    return obj.getHostName();
  }

  public void setHostName( String value ) throws TelteTixException {
    if (id == null && value != null && !value.equals("")) { id = ""; }
    obj.setHostName( value );
  }

  public String getLocalHost( ) {
    return obj.getLocalHost();
  }

  public String getOtherAddresses( ) {
    return obj.getOtherAddresses();
  }

  public int getPendingRequests( ) {
    return obj.getPendingRequests();
  }

  public void setPendingRequests( int value ) throws TelteTixException {
    obj.setPendingRequests( value );
  }

  public int getRequestId( ) {
    return obj.getRequestId();
  }

  public String getServiceAliases( ) {
    return obj.getServiceAliases();
  }

  public String getServiceName( ) {
    return obj.getServiceName();
  }

  public void setServiceName( String value ) throws TelteTixException {
    obj.setServiceName( value );
  }

  public int getServicePort( ) {
    return obj.getServicePort();
  }

  public void setServicePort( int value ) throws TelteTixException {
    obj.setServicePort( value );
  }

  public String getServiceProtocol( ) {
    return obj.getServiceProtocol();
  }

  public void setServiceProtocol( String value ) throws TelteTixException {
    obj.setServiceProtocol( value );
  }

  public String resolveAddress( String hostAddress ) throws TelteTixException
  {
    // Both resolve methods return CIPInfo's string result as it comes and let its
    // TelteTixException through.
    return obj.do_ResolveAddress( hostAddress );
  }

  public String resolveName( String hostName ) throws TelteTixException
  {
    return obj.do_ResolveName( hostName );
  }

  /**********************************************************************
	 *   Internal Methods / Events                            
	 **********************************************************************/
  private void writeObject(ObjectOutputStream o) throws IOException { }

  private void readObject(ObjectInputStream i) throws ClassNotFoundException, IOException { }

  public void fireError( int errorCode , String description )
  {
    // With no listener, no event object is built. Listener Throwables, Errors included, are caught
    // and dropped so they never reach the caller; fireRequestComplete behaves the same way.
    if (eventSink == null) { return; }
    IpinfoErrorEvent e = new IpinfoErrorEvent( this );
    e.errorCode = errorCode ;
    e.description = description ;
    try { eventSink.error( e ); } catch (Throwable ex) { }
  } 

  public void fireRequestComplete( int requestId , int statusCode , String description )
  {
    if (eventSink == null) { return; }
    IpinfoRequestCompleteEvent e = new IpinfoRequestCompleteEvent( this );
    e.requestId = requestId ;
    e.statusCode = statusCode ;
    e.description = description ;
    try { eventSink.requestComplete( e ); } catch (Throwable ex) { }
  } 

  /**********************************************************************
	 *   Event Management                              
	 **********************************************************************/
  public synchronized void addIpinfoEventListener( IpinfoEventListener value ) throws TooManyListenersException
  {
    // Replaces rather than adds, so at most one listener receives events;
    // TooManyListenersException is never thrown here.
    eventSink = value;
  }

  public synchronized void removeIpinfoEventListener( IpinfoEventListener value )
  {
    // Identity comparison: only the instance currently set clears the slot.
    if (eventSink == value) eventSink = null;
  }

}
