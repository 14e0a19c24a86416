package teltetix;

public class Netclock implements java.io.Serializable {

  public static final String VERSION  = "5.0.0.612";
  private transient String id = null;
  /**
   * These action codes must match the values in NetclockActionPropertyEditor: 0 idle, 1 get, 2 get
   * and set.
   */
  public static final int netclockIdle = 0;
  public static final int netclockGetTime = 1;
  public static final int netclockGetAndSetTime = 2;
  private CNetClock obj = null;

  public void useJDK12(boolean commit) {
    CBase.useJDK12 = commit;
  }


   public String getAbout() {
     return "IP*Works! V5 Java Edition - www.vendor.example";
   }

   public void setAbout(String s){ }

  /**
   * Every instance prints the evaluation notice to stdout and stderr. It then creates CNetClock
   * and applies the defaults: a timeout of 10 and a preset time server.
   */
  public Netclock (){
	  String about = "";
	  about += "\n***************************************************************************";
    about += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    about += "\nYou may use it for development purposes as specified in the Licensing";
	  about +=  "\nAgreement.  A deployment license is required for distributing any";
	  about += "\napplications that use these components. For more information, please";
    about += "\nvisit www.vendor.example.  Thank you for using our tools!";
	  about +=  "\n***************************************************************************";
	  about += "\n";
	  System.out.println(about);
	  System.err.println(about);
	    try {
    obj = new CNetClock(this, this);
    obj.setTimeout(10);
    obj.setTimeServer("128.118.25.3");
    }
    catch (TelteTixException e) { }


  }

  /**
   * The id argument is ignored. This behaves the same as the no-arg constructor.
   */
  public Netclock (String __id){
    this();
  }

  /**
   * Controls the operation of netclock component.
   */
   public int getAction() {

    return obj.getAction();

   }

   public void setAction(int __value) throws TelteTixException {
     // id is set once, on the first non-zero action. Idle (0) leaves it null.
     if (id == null && __value != 0){
       id = "";
     }
    obj.setAction( __value);

   }

  /**
   * The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
   */
   public String getLocalHost() {

    return obj.getLocalHost();

   }

   public void setLocalHost(String __value) throws TelteTixException {

    obj.setLocalHost( __value);

   }

  /**
   * The local time of the local host.
   */
   public String getLocalTime() {

    return obj.getLocalTime();

   }

  /**
   * The time on the time server.
   */
   public String getServerTime() {

    return obj.getServerTime();

   }

  /**
   * A timeout for the component.
   */
   public int getTimeout() {

    return obj.getTimeout();

   }

   public void setTimeout(int __value) throws TelteTixException {

    obj.setTimeout( __value);

   }

  /**
   * The port where the server is listening.
   */
   public int getTimePort() {

    return obj.getTimePort();

   }

   public void setTimePort(int __value) throws TelteTixException {

    obj.setTimePort( __value);

   }

  /**
   * The server providing time information.
   */
   public String getTimeServer() {

    return obj.getTimeServer();

   }

   public void setTimeServer(String __value) throws TelteTixException {

    obj.setTimeServer( __value);

   }

  /**
   * Gets the remote time server's time and then sets the local system to that same time.
   */
   public void getAndSetTime() throws TelteTixException {
     // Unlike getTime, this call also changes the local system clock.
     obj.do_GetAndSetTime();
   }

  /**
   * Gets the remote time server's time.
   */
   public void getTime() throws TelteTixException {
     obj.do_GetTime();
   }



   /* Here Begins the Java-Specific Event Code */


  /** No state is written or read. */
  private void writeObject(java.io.ObjectOutputStream stream)
    throws java.io.IOException {
  }

  private void readObject(java.io.ObjectInputStream stream)
    throws ClassNotFoundException, java.io.IOException {
  }

  /**
   * Does nothing without a listener. Any Throwable from the listener is swallowed.
   */
  public void fireError (int errorCode, String description) {
    if (eventSink != null) {
      NetclockErrorEvent event = new NetclockErrorEvent(this);
      event.errorCode = errorCode;
      event.description = description;

      try {
        eventSink.error(event);
      }
      catch (Throwable e) {}
    }
  }


  ///////////////
  // Listeners //
  ///////////////

  /**
  * Causes the Component to fire events.  For more information, see the event type.
  */
  private transient NetclockEventListener eventSink = null;


  /**
   * There is a single listener slot. Adding a listener replaces the current one and never throws
   * TooManyListenersException.
   */
  public synchronized void addNetclockEventListener (NetclockEventListener eventSink)
      throws java.util.TooManyListenersException {
    this.eventSink = eventSink;
  }

  public synchronized void removeNetclockEventListener (NetclockEventListener eventSink) {
  if (this.eventSink == eventSink) this.eventSink = null;
  }

}
