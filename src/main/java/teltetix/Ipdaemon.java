/*
 * Wraps a CIPDaemon instance held in obj and exposes its settings, per-connection values and
 * actions as bean-style getters, setters and methods. Each one forwards its arguments unchanged
 * and lets TelteTixException pass through. The constructor must create and configure obj before
 * any other call can work. The fire methods run the other way: each packs its arguments into an
 * event object for the single listener kept in eventSink, returns at once when none is registered,
 * and discards anything the listener throws. Only fireConnectionRequest returns a value, the
 * accept flag as the listener left it.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Ipdaemon implements Serializable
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
	 * Receiver of every property and action call below; assigned once, in the constructor.
	 */
	private CIPDaemon                   obj          = null;
	/**
	 * Holds at most one listener; registering another replaces this one instead of sitting beside
	 * it.
	 */
	private transient IpdaemonEventListener eventSink    = null;
	
  public void useJDK12( boolean use )
  {
    // CBase.useJDK12 is a static field, so this switch applies to every component in the process,
    // not just this instance.
    CBase.useJDK12 = use;
  }

  public String getAbout( )  { return "IP*Works! V5 Java Edition - www.vendor.example"; }
  public void setAbout( String value ) { } // DUMMY PROPERTY FOR DISPLAY IN DESIGNER

  public Ipdaemon()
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
        // Starting values: 2048-byte in and out buffers, a 2048-byte line limit, keep-alive off,
        // linger on and local port 0. A TelteTixException from any step is discarded, so the
        // constructor always returns; if the CIPDaemon constructor itself throws, obj stays null.
        obj = new CIPDaemon( this, this );
        obj.setInBufferSize( 2048 );
        obj.setKeepAlive( false );
        obj.setLinger( true );
        obj.setLocalPort( 0 );
        obj.setMaxLineLength( 2048 );
        obj.setOutBufferSize( 2048 );
      }
    catch (TelteTixException ex)
      {
      }
  }

  public Ipdaemon( String key ) { this(); }

  // FOR HIERARCHICAL PROPS, METHODS
  public boolean isAcceptData( int connectionId ) throws TelteTixException
  {
    // Per-connection values use the connection id as their index. The id is forwarded unchecked,
    // because this class does no range check of its own.
    return obj.getAcceptData( connectionId );
  }

  public void setAcceptData( int connectionId , boolean acceptData ) throws TelteTixException 
  {
    obj.setAcceptData( connectionId , acceptData ) ;
  }

  public int getBytesSent( int connectionId ) throws TelteTixException
  {
    return obj.getBytesSent( connectionId );
  }

  public boolean isConnected( int connectionId ) throws TelteTixException
  {
    return obj.getConnected( connectionId );
  }

  public void setConnected( int connectionId , boolean connected ) throws TelteTixException 
  {
    obj.setConnected( connectionId , connected ) ;
  }

  public int getConnectionBacklog( ) {
    return obj.getConnectionBacklog();
  }

  public void setConnectionBacklog( int value ) throws TelteTixException {
    obj.setConnectionBacklog( value );
  }

  public int getConnectionCount( ) {
    return obj.getConnectionCount();
  }

  // WRITE ONLY
  public void setDataToSend( int connectionId, byte[] value ) throws TelteTixException {
    // Hands the whole array to the engine; the offset/count overload further down passes a slice
    // description instead.
    obj.setDataToSend( connectionId , value );
  }

  public byte[] getEOL( int connectionId ) throws TelteTixException
  {
    return obj.getEOL( connectionId );
  }

  public void setEOL( int connectionId , byte[] EOL ) throws TelteTixException 
  {
    obj.setEOL( connectionId , EOL ) ;
  }

  public int getInBufferSize( ) {
    return obj.getInBufferSize();
  }

  public void setInBufferSize( int value ) throws TelteTixException {
    obj.setInBufferSize( value );
  }

  public boolean isKeepAlive( ) {
    return obj.getKeepAlive();
  }

  public void setKeepAlive( boolean value ) throws TelteTixException {
    obj.setKeepAlive( value );
  }

  public boolean isLinger( ) {
    return obj.getLinger();
  }

  public void setLinger( boolean value ) throws TelteTixException {
    obj.setLinger( value );
  }

  public boolean isListening( ) {
    return obj.getListening();
  }

  public void setListening( boolean value ) throws TelteTixException {
  // The first call with true moves id from null to an empty string. Calls with false, or any call
  // after id is set, leave id as it is. The listening value is forwarded in every case.
  if (id == null && value == true) { id = ""; }
    obj.setListening( value );
  }

  public String getLocalAddress( int index ) throws TelteTixException
  {
    return obj.getLocalAddress( index );
  }

  public String getLocalHost( ) {
    return obj.getLocalHost();
  }

  public void setLocalHost( String value ) throws TelteTixException {
    obj.setLocalHost( value );
  }

  public int getLocalPort( ) {
    return obj.getLocalPort();
  }

  public void setLocalPort( int value ) throws TelteTixException {
    obj.setLocalPort( value );
  }

  public int getMaxLineLength( ) {
    return obj.getMaxLineLength();
  }

  public void setMaxLineLength( int value ) throws TelteTixException {
    obj.setMaxLineLength( value );
  }

  public int getOutBufferSize( ) {
    return obj.getOutBufferSize();
  }

  public void setOutBufferSize( int value ) throws TelteTixException {
    obj.setOutBufferSize( value );
  }

  public String getRemoteHost( int index ) throws TelteTixException
  {
    return obj.getRemoteHost( index );
  }

  public int getRemotePort( int index ) throws TelteTixException
  {
    return obj.getRemotePort( index );
  }

  // WRITE ONLY
  public void setDataToSend( int connectionId, byte[] value, int offset, int count ) throws TelteTixException {
    // Slice variant: offset and count are forwarded exactly as given, with no bounds check in this
    // class; setEOL below works the same way.
    obj.setDataToSend( connectionId , value , offset , count );
  }

  public void setEOL( int connectionId, byte[] value, int offset, int count ) throws TelteTixException {
    obj.setEOL( connectionId , value , offset , count );
  }

  public void disconnect( int connectionId ) throws TelteTixException
  {
    // disconnect and send map onto the engine's do_ methods, and connectionId picks the connection
    // just as it does for the indexed properties.
    obj.do_Disconnect( connectionId );
  }

  public void send( int connectionId , byte[] text ) throws TelteTixException
  {
    obj.do_Send( connectionId , text );
  }

  /**********************************************************************
	 *   Internal Methods / Events                            
	 **********************************************************************/
  private void writeObject(ObjectOutputStream o) throws IOException { }

  private void readObject(ObjectInputStream i) throws ClassNotFoundException, IOException { }

  public void fireConnected( int connectionId , int statusCode , String description )
  {
    // Each fire method returns before building an event when no listener is set. Any Throwable
    // from the listener, Errors included, is caught and dropped, so it never reaches the caller.
    if (eventSink == null) { return; }
    IpdaemonConnectedEvent e = new IpdaemonConnectedEvent( this );
    e.connectionId = connectionId ;
    e.statusCode = statusCode ;
    e.description = description ;
    try { eventSink.connected( e ); } catch (Throwable ex) { }
  }

  public boolean fireConnectionRequest( boolean accept )
  {
    // With no listener, the caller's accept value comes straight back. If the listener changes
    // accept and then throws, the changed value is still returned. For example, true set to false
    // followed by an exception yields false.
    if (eventSink == null) { return accept; }
    IpdaemonConnectionRequestEvent e = new IpdaemonConnectionRequestEvent( this );
    e.accept = accept ;
    try { eventSink.connectionRequest( e ); } catch (Throwable ex) { }
    // The listener may set accept to false to refuse the connection.
    return e.accept ;
  }

  public void fireDataIn( int connectionId , byte[] text , boolean EOL )
  {
    if (eventSink == null) { return; }
    IpdaemonDataInEvent e = new IpdaemonDataInEvent( this );
    e.connectionId = connectionId ;
    e.text = text ;
    e.EOL = EOL ;
    try { eventSink.dataIn( e ); } catch (Throwable ex) { }
  }

  public void fireDisconnected( int connectionId , int statusCode , String description )
  {
    if (eventSink == null) { return; }
    IpdaemonDisconnectedEvent e = new IpdaemonDisconnectedEvent( this );
    e.connectionId = connectionId ;
    e.statusCode = statusCode ;
    e.description = description ;
    try { eventSink.disconnected( e ); } catch (Throwable ex) { }
  }

  public void fireError( int errorCode , String description )
  {
    if (eventSink == null) { return; }
    IpdaemonErrorEvent e = new IpdaemonErrorEvent( this );
    e.errorCode = errorCode ;
    e.description = description ;
    try { eventSink.error( e ); } catch (Throwable ex) { }
  } 

  public void fireReadyToSend( int connectionId )
  {
    if (eventSink == null) { return; }
    IpdaemonReadyToSendEvent e = new IpdaemonReadyToSendEvent( this );
    e.connectionId = connectionId ;
    try { eventSink.readyToSend( e ); } catch (Throwable ex) { }
  } 

  /**********************************************************************
	 *   Event Management                              
	 **********************************************************************/
  public synchronized void addIpdaemonEventListener( IpdaemonEventListener value ) throws TooManyListenersException
  {
    // Replaces any listener already set rather than adding a second; TooManyListenersException is
    // declared but never thrown here.
    eventSink = value;
  }

  public synchronized void removeIpdaemonEventListener( IpdaemonEventListener value )
  {
    // Clears only when the very same instance is passed (identity, not equals). Passing a
    // different listener leaves the current one in place.
    if (eventSink == value) eventSink = null;
  }

  /**********************************************************************
	 *   Base Class Methods
	 **********************************************************************/
  public void setTimeout( int value ) throws TelteTixException
  {
    // Forwarded directly to the engine; unlike the other settings it has no matching getter in
    // this class.
    obj.setTimeout( value );
  }
  
}
