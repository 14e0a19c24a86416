/*
 * Exposes an SMTP mail client as a serializable JavaBean whose properties and operations are
 * forwarded unchanged to one CSMTP delegate built in the constructor. Setters and operations pass
 * TelteTixException through to the caller, while getters return whatever the delegate reports. The
 * public fire methods wrap their arguments in an event object and hand it to the single registered
 * SmtpEventListener, if there is one. The action and firewall-type constants share their values
 * with the tags of SmtpActionPropertyEditor and RshellFirewallTypePropertyEditor.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Smtp implements Serializable {
  public static final String VERSION = "5.0.0.612";

  /**
   * Transient; null until setAction receives its first nonzero action, after which it holds an
   * empty string.
   */
  private transient String id = null;

  /**
   * Action codes accepted by setAction; 0 through 9 line up one for one with
   * SmtpActionPropertyEditor's tags, so smtpSend is 3.
   */
  public static final int
  smtpIdle = 0,
  smtpConnect = 1,
  smtpDisconnect = 2,
  smtpSend = 3,
  smtpResetHeaders = 4,
  smtpExpand = 5,
  smtpVerify = 6,
  smtpSendToTerminalAndEmail = 7,
  smtpSendToTerminalOrEmail = 8,
  smtpSendToTerminalOnly = 9
;
  /**
   * Firewall type codes 0 through 3, the same values RshellFirewallTypePropertyEditor maps to
   * names.
   */
  public static final int
  fwNone = 0,
  fwTunnel = 1,
  fwSOCKS4 = 2,
  fwSOCKS5 = 3
;

  /**
   * Created in the constructor and used by every accessor and operation below.
   */
  private CSMTP obj = null;
  /**
   * Holds at most one listener; transient, so it is not part of serialized state.
   */
  private transient SmtpEventListener eventSink = null;

  // methods to (optionally) use 1.2 API
  public void useJDK12(boolean b) {
    // Writes a static field on CBase, so the choice is shared by everything that reads
    // CBase.useJDK12, not just this instance.
    CBase.useJDK12 = b;
  }

  /**
   * Returns a fixed string whatever the object's state.
   */
  public String getAbout() {
    return "IP*Works! V5 Java Edition - www.nsoftware.com";
  }

  public void setAbout(String s) {
    // this is not a real property, just a help string
  }

  /**
   * Prints the same multi-line notice to both standard output and standard error on every
   * construction, then creates the delegate and clears its properties.
   */
  public Smtp() {
    String message; message = "";
    message += "\n***************************************************************************";
    message += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    message += "\nYou may use it for development purposes as specified in the Licensing";
    message += "\nAgreement.  A deployment license is required for distributing any";
    message += "\napplications that use these components. For more information, please";
    message += "\nvisit www.nsoftware.com.  Thank you for using our tools!";
    message += "\n***************************************************************************";
    message += "\n";
    System.out.println(message);
    System.err.println(message);

    try {
      // Each setter below resets a property to empty or zero. An TelteTixException from any of them
      // is swallowed, and the setters after it are skipped.
      obj = new CSMTP(this, this);
      obj.setBCc("");
      obj.setCc("");
      obj.setDate("");
      obj.setFirewallHost("");
      obj.setFirewallPassword("");
      obj.setFirewallPort(0);
      // Type 0 is fwNone, so a new instance starts with no firewall configured.
      obj.setFirewallType(0);
      obj.setFirewallUser("");
      obj.setFrom("");
      obj.setMailServer("");
      obj.setMessageDate("");
      obj.setMessageText("");
      obj.setReplyTo("");
      obj.setSendTo("");
      obj.setSubject("");
      obj.setTimeout(0);
    }
    catch (TelteTixException e) { }
  }

  /**
   * The string argument is ignored; this behaves exactly like the no-argument constructor.
   */
  public Smtp(String s) {
    this();
  }

  public int getAction() {
    return obj.getAction();
  }

  /**
   * The first call with a nonzero action moves id from null to an empty string; smtpIdle (0) and
   * every later call leave it unchanged, and the action is forwarded in all cases.
   */
  public void setAction(int iAction) throws TelteTixException {
    if(id == null && iAction != 0) {
      id = "";
    }
    obj.setAction(iAction);
  }

  public boolean isAllowExtensions() {
    return obj.getAllowExtensions();
  }

  public void setAllowExtensions(boolean bAllowExtensions) throws TelteTixException {
    obj.setAllowExtensions(bAllowExtensions);
  }

  public String getAttachedFile() {
    return obj.getAttachedFile();
  }

  public void setAttachedFile(String sAttachedFile) throws TelteTixException {
    obj.setAttachedFile(sAttachedFile);
  }

  public String getBCc() {
    return obj.getBCc();
  }

  public void setBCc(String sBCc) throws TelteTixException {
    obj.setBCc(sBCc);
  }

  public String getCc() {
    return obj.getCc();
  }

  public void setCc(String sCc) throws TelteTixException {
    obj.setCc(sCc);
  }

  /**
   * Write-only: no getter for command exists here.
   */
  public void setCommand(String sCommand) throws TelteTixException {
    obj.setCommand(sCommand);
  }

  public boolean isConnected() {
    return obj.getConnected();
  }

  public String getDate() {
    return obj.getDate();
  }

  public void setDate(String sDate) throws TelteTixException {
    obj.setDate(sDate);
  }

  public byte[] getFirewallData() {
    return obj.getFirewallData();
  }

  public void setFirewallData(byte[] bFirewallData) throws TelteTixException {
    obj.setFirewallData(bFirewallData);
  }

  public String getFirewallHost() {
    return obj.getFirewallHost();
  }

  public void setFirewallHost(String sFirewallHost) throws TelteTixException {
    obj.setFirewallHost(sFirewallHost);
  }

  public String getFirewallPassword() {
    return obj.getFirewallPassword();
  }

  public void setFirewallPassword(String sFirewallPassword) throws TelteTixException {
    obj.setFirewallPassword(sFirewallPassword);
  }

  public int getFirewallPort() {
    return obj.getFirewallPort();
  }

  public void setFirewallPort(int iFirewallPort) throws TelteTixException {
    obj.setFirewallPort(iFirewallPort);
  }

  public int getFirewallType() {
    return obj.getFirewallType();
  }

  public void setFirewallType(int iFirewallType) throws TelteTixException {
    obj.setFirewallType(iFirewallType);
  }

  public String getFirewallUser() {
    return obj.getFirewallUser();
  }

  public void setFirewallUser(String sFirewallUser) throws TelteTixException {
    obj.setFirewallUser(sFirewallUser);
  }

  public String getFrom() {
    return obj.getFrom();
  }

  public void setFrom(String sFrom) throws TelteTixException {
    obj.setFrom(sFrom);
  }

  public String getHello() {
    return obj.getHello();
  }

  public void setHello(String sHello) throws TelteTixException {
    obj.setHello(sHello);
  }

  /**
   * Read-only: there is no setter, so the value comes only from the delegate.
   */
  public String getLastReply() {
    return obj.getLastReply();
  }

  public String getLocalHost() {
    return obj.getLocalHost();
  }

  public void setLocalHost(String sLocalHost) throws TelteTixException {
    obj.setLocalHost(sLocalHost);
  }

  public int getMailPort() {
    return obj.getMailPort();
  }

  public void setMailPort(int iMailPort) throws TelteTixException {
    obj.setMailPort(iMailPort);
  }

  public String getMailServer() {
    return obj.getMailServer();
  }

  public void setMailServer(String sMailServer) throws TelteTixException {
    obj.setMailServer(sMailServer);
  }

  public int getMaxHeaderLength() {
    return obj.getMaxHeaderLength();
  }

  public void setMaxHeaderLength(int iMaxHeaderLength) throws TelteTixException {
    obj.setMaxHeaderLength(iMaxHeaderLength);
  }

  public String getMessageDate() {
    return obj.getMessageDate();
  }

  public void setMessageDate(String sMessageDate) throws TelteTixException {
    obj.setMessageDate(sMessageDate);
  }

  public String getMessageText() {
    return obj.getMessageText();
  }

  public void setMessageText(String s) throws TelteTixException {
    obj.setMessageText(s);
  }

  public String getOtherHeaders() {
    return obj.getOtherHeaders();
  }

  public void setOtherHeaders(String sOtherHeaders) throws TelteTixException {
    obj.setOtherHeaders(sOtherHeaders);
  }

  public String getPassword() {
    return obj.getPassword();
  }

  public void setPassword(String sPassword) throws TelteTixException {
    obj.setPassword(sPassword);
  }

  public String getReplyTo() {
    return obj.getReplyTo();
  }

  public void setReplyTo(String sReplyTo) throws TelteTixException {
    obj.setReplyTo(sReplyTo);
  }

  public String getSendTo() {
    return obj.getSendTo();
  }

  public void setSendTo(String sSendTo) throws TelteTixException {
    obj.setSendTo(sSendTo);
  }

  public String getSubject() {
    return obj.getSubject();
  }

  public void setSubject(String sSubject) throws TelteTixException {
    obj.setSubject(sSubject);
  }

  public int getTimeout() {
    return obj.getTimeout();
  }

  public void setTimeout(int iTimeout) throws TelteTixException {
    obj.setTimeout(iTimeout);
  }

  public String getUser() {
    return obj.getUser();
  }

  public void setUser(String sUser) throws TelteTixException {
    obj.setUser(sUser);
  }

  /**
   * Forwards only the slice given by offset and length; the one-argument overload passes the whole
   * array.
   */
  public void setFirewallData(byte[] bFirewallData, int iOffset, int iLength) throws TelteTixException {
    obj.setFirewallData(bFirewallData, iOffset, iLength);
  }

  /**
   * Each operation method forwards to the delegate's matching do_ method, and any failure surfaces
   * as TelteTixException.
   */
  public void connect() throws TelteTixException {
    obj.do_Connect();
  }

  public void disconnect() throws TelteTixException {
    obj.do_Disconnect();
  }

  public void expand(String sAddr) throws TelteTixException {
    obj.do_Expand(sAddr);
  }

  public void interrupt() throws TelteTixException {
    obj.do_Interrupt();
  }

  public void resetHeaders() throws TelteTixException {
    obj.do_ResetHeaders();
  }

  public void send() throws TelteTixException {
    obj.do_Send();
  }

  public void sendToTerminalAndEmail() throws TelteTixException {
    obj.do_SendToTerminalAndEmail();
  }

  public void sendToTerminalOnly() throws TelteTixException {
    obj.do_SendToTerminalOnly();
  }

  public void sendToTerminalOrEmail() throws TelteTixException {
    obj.do_SendToTerminalOrEmail();
  }

  public void verify(String sAddr) throws TelteTixException {
    obj.do_Verify(sAddr);
  }

  /**
   * Writes no field data to the stream, so none of the delegate's settings are recorded when this
   * object is serialized.
   */
  private void writeObject(ObjectOutputStream o) throws IOException {
    
  }

  /**
   * Reads nothing back, matching the empty output of writeObject.
   */
  private void readObject(ObjectInputStream i) throws ClassNotFoundException, IOException {
    
  }

  /**
   * Each fire method builds a new event with this object as its source only when a listener is
   * registered, and it swallows any Throwable the listener throws, so a failing handler never
   * reaches the code that fired the event.
   */
  public void fireEndTransfer() {
    if (eventSink != null) {
      SmtpEndTransferEvent event = new SmtpEndTransferEvent(this);
      try {
        eventSink.endTransfer(event);
      } catch (Throwable t) { }
    }
  }

  public void fireError(int errorCode, String description) {
    if (eventSink != null) {
      // Code and description are copied onto public event fields before dispatch.
      SmtpErrorEvent event = new SmtpErrorEvent(this);
      event.errorCode = errorCode;
      event.description = description;
      try {
        eventSink.error(event);
      } catch (Throwable t) { }
    }
  }

  public void fireExpand(String address) {
    if (eventSink != null) {
      SmtpExpandEvent event = new SmtpExpandEvent(this);
      event.address = address;
      try {
        eventSink.expand(event);
      } catch (Throwable t) { }
    }
  }

  public void firePITrail(int direction, String message) {
    if (eventSink != null) {
      SmtpPITrailEvent event = new SmtpPITrailEvent(this);
      event.direction = direction;
      event.message = message;
      try {
        eventSink.PITrail(event);
      } catch (Throwable t) { }
    }
  }

  public void fireStartTransfer() {
    if (eventSink != null) {
      SmtpStartTransferEvent event = new SmtpStartTransferEvent(this);
      try {
        eventSink.startTransfer(event);
      } catch (Throwable t) { }
    }
  }

  /**
   * The count is copied as given; no running total is kept here.
   */
  public void fireTransfer(int bytesTransferred) {
    if (eventSink != null) {
      SmtpTransferEvent event = new SmtpTransferEvent(this);
      event.bytesTransferred = bytesTransferred;
      try {
        eventSink.transfer(event);
      } catch (Throwable t) { }
    }
  }

  /**
   * Replaces any previous listener instead of adding to a list; this body never throws the
   * declared TooManyListenersException.
   */
  public synchronized void addSmtpEventListener(SmtpEventListener l) throws TooManyListenersException {
    eventSink = l;
  }

  public synchronized void removeSmtpEventListener(SmtpEventListener l) {
    // Clears the listener only when the same object reference is passed; passing any other
    // listener leaves the current one in place.
    if (eventSink == l) eventSink = null;
  }
}
