/*
 * Wraps a CWhois instance as a serializable bean, and the constructor hands it this object twice.
 * Every property getter and setter, and query, forwards to that instance, so impl must be non-null
 * before any accessor is used. fireError reports errors by wrapping a code and description in a
 * WhoisErrorEvent for the single registered WhoisEventListener.
 */
package teltetix;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Whois implements java.io.Serializable {

 private transient String id = null;

 /**
  * Writes a static field of CBase, so the setting is shared by all code that reads CBase.useJDK12,
  * not only this instance.
  */
 public void useJDK12(boolean useJDK12) {
  CBase.useJDK12 = useJDK12;
  
 }

 public static final String VERSION = "5.0.0.612";

 /**
  * Returns a fixed string whatever the state.
  */
 public String getAbout() {
  return "IP*Works! V5 Java Edition - www.vendor.example";
 }

 /**
  * Ignores its argument; it exists because WhoisBeanInfo names setAbout for the About descriptor,
  * and without it that descriptor's constructor throws IntrospectionException.
  */
 public void setAbout(String about) {
 }

 /**
  * These codes 0 to 3 match the tag values used by the firewall-type property editors, and
  * setFirewallType expects one of them.
  */
 public static final int fwNone = 0;

 public static final int fwTunnel = 1;

 public static final int fwSOCKS4 = 2;

 public static final int fwSOCKS5 = 3;

 private CWhois impl = null;
 private transient WhoisEventListener eventSink = null;


 /**
  * Prints the notice to both stdout and stderr on every construction. impl is assigned before the
  * defaults are applied. An TelteTixException from a setter is swallowed and leaves the later
  * defaults unset, but the accessors still work.
  */
 public Whois() {
  String notice = "";
  notice += "\n***************************************************************************";
  notice += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
  notice += "\nYou may use it for development purposes as specified in the Licensing";
  notice += "\nAgreement.  A deployment license is required for distributing any";
  notice += "\napplications that use these components. For more information, please";
  notice += "\nvisit www.vendor.example.  Thank you for using our tools!";
  notice += "\n***************************************************************************";
  notice += "\n";
  System.out.println(notice);
  System.err.println(notice);
  try {
   impl = new CWhois(this, this);
   impl.setDefaultServer("whois.internic.net");
   impl.setFirewallHost("");
   impl.setFirewallPassword("");
   impl.setFirewallPort(0);
   impl.setFirewallType(0);
   impl.setFirewallUser("");
   impl.setServer("");
   impl.setTimeout(30);
  }catch (TelteTixException e) { }
 }


 /**
  * The key argument is ignored; this behaves exactly like the no-argument constructor, including
  * printing the notice.
  */
 public Whois(String key) { this(); }

 public java.lang.String getDefaultServer() {
  return impl.getDefaultServer();
 }
 public void setDefaultServer(java.lang.String val) throws TelteTixException {
  impl.setDefaultServer(val);
 }
 public java.lang.String getDomain() {
  return impl.getDomain();
 }
 public void setDomain(java.lang.String val) throws TelteTixException {
  if (id == null && val != null && !val.equals("")) id = "";
  impl.setDomain(val);
 }
 public java.lang.String getDomainInfo() {
  return impl.getDomainInfo();
 }

 public byte[] getFirewallData() {
  return impl.getFirewallData();
 }
 public void setFirewallData(byte[] val) throws TelteTixException {
  impl.setFirewallData(val);
 }

 public java.lang.String getFirewallHost() {
  return impl.getFirewallHost();
 }
 public void setFirewallHost(java.lang.String val) throws TelteTixException {
  impl.setFirewallHost(val);
 }
 public java.lang.String getFirewallPassword() {
  return impl.getFirewallPassword();
 }
 public void setFirewallPassword(java.lang.String val) throws TelteTixException {
  impl.setFirewallPassword(val);
 }
 public int getFirewallPort() {
  return impl.getFirewallPort();
 }
 public void setFirewallPort(int val) throws TelteTixException {
  impl.setFirewallPort(val);
 }
 public int getFirewallType() {
  return impl.getFirewallType();
 }
 public void setFirewallType(int val) throws TelteTixException {
  impl.setFirewallType(val);
 }
 public java.lang.String getFirewallUser() {
  return impl.getFirewallUser();
 }
 public void setFirewallUser(java.lang.String val) throws TelteTixException {
  impl.setFirewallUser(val);
 }
 public java.lang.String getLocalHost() {
  return impl.getLocalHost();
 }
 public void setLocalHost(java.lang.String val) throws TelteTixException {
  impl.setLocalHost(val);
 }
 public java.lang.String getServer() {
  return impl.getServer();
 }
 public void setServer(java.lang.String val) throws TelteTixException {
  impl.setServer(val);
 }
 public int getTimeout() {
  return impl.getTimeout();
 }
 public void setTimeout(int val) throws TelteTixException {
  impl.setTimeout(val);
 }
 /**
  * Argument order is offset first, then length.
  */
 public void setFirewallData(byte[] val, int offset, int length) throws TelteTixException {
  impl.setFirewallData(val, offset, length);
 }

 /**
  * Passes host unchanged to impl.do_Query; a TelteTixException raised there reaches the caller,
  * unlike in the constructor.
  */
 public void query(String host) 	throws TelteTixException 	{
  impl.do_Query(host);
 }


 /**
  * Writes none of this class's fields to the stream, and readObject below reads nothing back.
  */
 private void writeObject(ObjectOutputStream os) throws java.io.IOException {
 }


 private void readObject(ObjectInputStream is) throws ClassNotFoundException, java.io.IOException {
 }

 /**
  * Does nothing without a listener. Any Throwable the listener throws is discarded, so a failing
  * listener never reaches the code that reports the error.
  */
 public void fireError(int errorCode, String description) {
  if (eventSink != null) {
   WhoisErrorEvent err = new WhoisErrorEvent(this);
   err.errorCode = errorCode;
   err.description = description;
   try {eventSink.error(err);}
   catch (Throwable t) {}
  }
 }

 /**
  * Holds a single listener; a later call replaces the earlier one instead of adding to it.
  */
 public synchronized void addWhoisEventListener(WhoisEventListener newListener) throws java.util.TooManyListenersException {
  eventSink = newListener;
 }

 /**
  * Clears the listener if it is the one registered.
  */
 public synchronized void removeWhoisEventListener(WhoisEventListener listener) {
  if (eventSink == listener) eventSink = null;
 }
}
