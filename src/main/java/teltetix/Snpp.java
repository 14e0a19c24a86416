/*
 * Exposes a client, configured with server, pager id, message and firewall settings, as a
 * serializable bean by forwarding each accessor and operation to one CSNPP object held in obj. The
 * constructor prints a notice to standard output and standard error, then creates obj and gives
 * its text, firewall and timeout settings empty or zero defaults. Work is started either through
 * connect, send, disconnect and reset, or by writing the matching code to the action property.
 * CSNPP reports back through fireError and firePITrail, which pass each event to the single
 * registered listener.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Snpp implements Serializable {
  //public constants
  public static final String VERSION = "5.0.0.612";
  /**
   * Action codes 0 to 4 for setAction match the tags of SnppActionPropertyEditor. The firewall
   * type codes include fwNone, the 0 that the constructor sets.
   */
  public static final int snppIdle = 0, snppConnect = 1, snppDisconnect = 2, snppSend = 3, snppReset = 4, fwNone = 0, fwTunnel = 1, fwSOCKS4 = 2, fwSOCKS5 = 3;

  //local instance variables
  private transient String id = null;
  /**
   * Does all the work. Every accessor and operation dereferences it, so it must be non-null before
   * any of them is called.
   */
  private CSNPP obj = null;
  /**
   * Holds at most one listener. The fire methods do nothing while it is null.
   */
  private transient SnppEventListener eventSink = null;
  

  /**
   * Assigns a static field of CBase, so the setting applies to every instance rather than to this
   * bean alone.
   */
  public void useJDK12(boolean value) { CBase.useJDK12 = value; }

  /**
   * A fixed display string. The empty setter only lets builders treat About as a read-write
   * property.
   */
  public String getAbout() { return "IP*Works! V5 Java Edition - www.componentvendor.example"; }
  public void setAbout(String v) { }


  public Snpp() {
    String s = "";

    s += "\n***************************************************************************";
    s += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    s += "\nYou may use it for development purposes as specified in the Licensing";
    s += "\nAgreement.  A deployment license is required for distributing any";
    s += "\napplications that use these components. For more information, please";
    s += "\nvisit www.componentvendor.example.  Thank you for using our tools!";
    s += "\n***************************************************************************";
    s += "\n";
    
    // The notice is printed to both streams each time an instance is constructed.
    System.out.println(s);
    System.err.println(s);
    // If CSNPP throws while it is created or given defaults, the constructor returns quietly. The
    // remaining defaults are then not applied, and obj stays null if creating it failed.
    try {
      obj = new CSNPP(this, this);
      obj.setCallerId("");
      obj.setFirewallHost("");
      obj.setFirewallPassword("");
      obj.setFirewallPort(0);
      obj.setFirewallType(0);
      obj.setFirewallUser("");
      obj.setMessage("");
      obj.setPagerId("");
      obj.setServerName("");
      obj.setTimeout(0);
    } catch (TelteTixException e) {
      return;
    }
  }

  /**
   * The argument is ignored, so this behaves exactly like the no-argument constructor.
   */
  public Snpp(String r) { this(); }

  public int getAction() { 
    return obj.getAction();
  }
  public void setAction(int v) throws TelteTixException {
    // id starts as null and becomes an empty string on the first non-idle action. Later calls
    // leave it unchanged.
    if (id == null && v != snppIdle) id = "";
    obj.setAction(v);
  }
  public String getCallerId() { 
    return obj.getCallerId();
  }
  public void setCallerId(String v) throws TelteTixException {
    obj.setCallerId(v);
  }
  public void setCommand(String v) throws TelteTixException {
    obj.setCommand(v);
  }
  public boolean isConnected() { 
    return obj.getConnected();
  }
  public byte[] getFirewallData() { 
    return obj.getFirewallData();
  }
  public void setFirewallData(byte[] v) throws TelteTixException {
    obj.setFirewallData(v);
  }
  public String getFirewallHost() { 
    return obj.getFirewallHost();
  }
  public void setFirewallHost(String v) throws TelteTixException {
    obj.setFirewallHost(v);
  }
  public String getFirewallPassword() { 
    return obj.getFirewallPassword();
  }
  public void setFirewallPassword(String v) throws TelteTixException {
    obj.setFirewallPassword(v);
  }
  public int getFirewallPort() { 
    return obj.getFirewallPort();
  }
  public void setFirewallPort(int v) throws TelteTixException {
    obj.setFirewallPort(v);
  }
  public int getFirewallType() { 
    return obj.getFirewallType();
  }
  public void setFirewallType(int v) throws TelteTixException {
    obj.setFirewallType(v);
  }
  public String getFirewallUser() { 
    return obj.getFirewallUser();
  }
  public void setFirewallUser(String v) throws TelteTixException {
    obj.setFirewallUser(v);
  }
  public String getLastReply() { 
    return obj.getLastReply();
  }
  public String getLocalHost() { 
    return obj.getLocalHost();
  }
  public void setLocalHost(String v) throws TelteTixException {
    obj.setLocalHost(v);
  }
  public String getMessage() { 
    return obj.getMessage();
  }
  public void setMessage(String v) throws TelteTixException {
    obj.setMessage(v);
  }
  public String getPagerId() { 
    return obj.getPagerId();
  }
  public void setPagerId(String v) throws TelteTixException {
    obj.setPagerId(v);
  }
  public String getServerName() { 
    return obj.getServerName();
  }
  public void setServerName(String v) throws TelteTixException {
    obj.setServerName(v);
  }
  public int getServerPort() { 
    return obj.getServerPort();
  }
  public void setServerPort(int v) throws TelteTixException {
    obj.setServerPort(v);
  }
  public int getTimeout() { 
    return obj.getTimeout();
  }
  public void setTimeout(int v) throws TelteTixException {
    obj.setTimeout(v);
  }
  /**
   * Passes only the bytes from offset for length bytes, rather than a whole array.
   */
  public void setFirewallData(byte[] bytes, int offset, int length) throws TelteTixException { 
    obj.setFirewallData(bytes, offset, length);
  }

  /**
   * These four methods run the named operation on obj directly, without going through setAction,
   * so id is not touched.
   */
  public void connect() throws TelteTixException {
    obj.do_Connect();
  }

  public void disconnect() throws TelteTixException {
    obj.do_Disconnect();
  }

  public void reset() throws TelteTixException {
    obj.do_Reset();
  }

  public void send() throws TelteTixException {
    obj.do_Send();
  }



  private void writeObject(ObjectOutputStream o) throws IOException { 

  }
  private void readObject(ObjectInputStream i) throws ClassNotFoundException, IOException { 

  }



  /* These methods deliver events to the registered listener */

  public void fireError(int errorCode, String description) {
	  // The event's fields are filled before the listener is called. Any Throwable the listener
	  // throws is swallowed, so a failing handler never propagates back into the code that
	  // reported the error.
	  if (eventSink != null) {
      SnppErrorEvent e = new SnppErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
		  try {
			  eventSink.error(e);
      }
		  catch (Throwable t) {
		  }
	  }
  }

  public void firePITrail(int direction, String message) {
	  // Follows the same pattern as fireError: it does nothing when no listener is set and
	  // swallows anything the listener throws.
	  if (eventSink != null) {
      SnppPITrailEvent e = new SnppPITrailEvent(this);
      e.direction = direction;
      e.message = message;
		  try {
			  eventSink.PITrail(e);
      }
		  catch (Throwable t) {
		  }
	  }
  }

  /* This method allows the bean to manage its event listener list */

  public synchronized void addSnppEventListener(SnppEventListener eventSink2) throws TooManyListenersException {
    // Replaces any earlier listener instead of throwing TooManyListenersException, so only the
    // most recently added listener receives events.
    eventSink = eventSink2;
  }

  public synchronized void removeSnppEventListener(SnppEventListener eventSink2) {
    // Clears the slot only when the given listener is the current one. Removing any other listener
    // has no effect.
    if (eventSink == eventSink2) eventSink = null;
  }

}
