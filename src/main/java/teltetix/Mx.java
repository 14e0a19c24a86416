package teltetix;

/**
 * Bean facade over CMX. Every property and method here delegates to obj.
 */
public class Mx implements java.io.Serializable {

  public static final String VERSION  = "5.0.0.612";
  private transient String id = null;
  private CMX obj = null;

  /**
   * Sets a static flag on CBase, so it affects every component, not just this one.
   */
  public void useJDK12(boolean commit) {
    CBase.useJDK12 = commit;
  }


   public String getAbout() {
     return "IP*Works! V5 Java Edition - www.vendor.example";
   }

   /**
    * This setter is a no-op. It exists so About forms a getter/setter pair for bean tools.
    */
   public void setAbout(String s){ } 

  /**
   * Every instance prints the evaluation notice to both stdout and stderr. CMX must exist before
   * its defaults are applied: an empty DNS server and a timeout of 0.
   */
  public Mx (){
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
    obj = new CMX(this, this);
    obj.setDNSServer("");
    obj.setTimeout(0);
    }
    catch (TelteTixException e) { }


  }

  /**
   * The id argument is ignored. This behaves the same as the no-arg constructor.
   */
  public Mx (String __id){
    this();
  }

  /**
   * The port where the DNS server is listening.
   */
   public int getDNSPort() {

    return obj.getDNSPort();

   }

   public void setDNSPort(int __value) throws TelteTixException {

    obj.setDNSPort( __value);

   }

  /**
   * IP address (or name) of the DNS server to query.
   */
   public String getDNSServer() {

    return obj.getDNSServer();

   }

   public void setDNSServer(String __value) throws TelteTixException {

    obj.setDNSServer( __value);

   }

  /**
   * Action property triggering a request to DNSServer .
   */
   public String getEmailAddress() {

    return obj.getEmailAddress();

   }

   public void setEmailAddress(String __value) throws TelteTixException {
     // id changes only once, from null to "", on the first non-null, non-empty address. Later
     // values leave it as is.
     if (id == null && __value != null && !__value.equals(""))
       id = "";


    obj.setEmailAddress( __value);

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
   * Mail server with lowest precedence value (lowest cost to reach).
   */
   public String getMailServer() {

    return obj.getMailServer();

   }

  /**
   * Identifies each request.
   */
   public int getRequestId() {

    return obj.getRequestId();

   }

   public void setRequestId(int __value) throws TelteTixException {

    obj.setRequestId( __value);

   }

  /**
   * Status of the request: empty while in progress, 'OK' or error message upon completition.
   */
   public String getStatus() {

    return obj.getStatus();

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
   * Looks up the mail servers of the given domain.
   **/
   public void resolve(String _domain) throws TelteTixException {
     obj.do_Resolve( _domain);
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
   * Does nothing when no listener is set. Any Throwable the listener raises is swallowed, so it
   * never reaches the code that fired the event.
   */
  public void fireError (int errorCode, String description) {
    if (eventSink != null) {
      MxErrorEvent event = new MxErrorEvent(this);
      event.errorCode = errorCode;
      event.description = description;

      try {
        eventSink.error(event);
      }
      catch (Throwable e) {}
    }
  }

  /**
   * Copies every lookup field onto the event. Listener failures are swallowed as in fireError.
   */
  public void fireResponse (int requestId, String domain, String mailServer, int precedence, int timeToLive, int statusCode, String description) {
    if (eventSink != null) {
      MxResponseEvent event = new MxResponseEvent(this);
      event.requestId = requestId;
      event.domain = domain;
      event.mailServer = mailServer;
      event.precedence = precedence;
      event.timeToLive = timeToLive;
      event.statusCode = statusCode;
      event.description = description;

      try {
        eventSink.response(event);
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
  private transient MxEventListener eventSink = null;


  /**
   * There is only one listener slot. Adding a listener replaces the previous one, and no
   * TooManyListenersException is thrown here.
   */
  public synchronized void addMxEventListener (MxEventListener eventSink)
      throws java.util.TooManyListenersException {
    this.eventSink = eventSink;
  }

  public synchronized void removeMxEventListener (MxEventListener eventSink) {
  if (this.eventSink == eventSink)
  this.eventSink = null;
  }

}
