/*
 * Wraps an HTTP form-upload engine as a JavaBean-style component. Every property getter and setter
 * and every action method forwards to a single CWebUpload delegate, which the constructor creates
 * with this object as both arguments and fills with defaults. The public fire methods turn their
 * arguments into event objects and hand them to the one registered listener. A caller configures
 * URL, files, form variables, cookies, proxy and firewall settings through the setters, then calls
 * upload or uploadTo.
 */
package teltetix;

public class Webupload implements java.io.Serializable {

  public static final String VERSION = "5.0.0.612";

  /**
   * Starts null and becomes the empty string the first time setAction is called with a nonzero
   * action; being transient, it is not part of the serialized form.
   */
  private transient String id = null;

  /**
   * Writes a static field on CBase, so the choice applies to every instance in the process, not
   * just this one.
   */
  public void useJDK12(boolean use12) {
    CBase.useJDK12 = use12;
  }

  public String getAbout() {
    return "IP*Works! V5 Java Edition - www.nsoftware.com";
  }

  public void setAbout(String value) {
    return;
  }

  /**
   * Action codes accepted by setAction; WebuploadActionPropertyEditor maps these same three values
   * to their names for property sheets.
   */
  public static final int webuploadIdle = 0;
  public static final int webuploadUpload = 1;
  public static final int webuploadReset = 2;

  /**
   * Firewall type codes; the constructor's default setFirewallType(0) selects fwNone.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;

  /**
   * Every construction prints the same banner to both standard output and standard error before
   * any delegate exists. The field initializers for obj and eventSink run before this body even
   * though they are declared further down, so the delegate assigned below is not reset to null
   * afterwards.
   */
  public Webupload() {
    String s = "";
    s = s + "\n***************************************************************************";
    s = s + "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    s = s + "\nYou may use it for development purposes as specified in the Licensing";
    s = s + "\nAgreement.  A deployment license is required for distributing any";
    s = s + "\napplications that use these components. For more information, please";
    s = s + "\nvisit www.nsoftware.com.  Thank you for using our tools!";
    s = s + "\n***************************************************************************";
    s = s + "\n";
    System.out.println(s);
    System.err.println(s);

    // The defaults go through the same setters a caller would use. If one throws TelteTixException,
    // the exception is swallowed and every default after it is left unset.
    try { //Set default values.
      obj = new CWebUpload(this, this);
      obj.setFileCount(0);
      obj.setFirewallHost("");
      obj.setFirewallPassword("");
      obj.setFirewallPort(0);
      obj.setFirewallType(0);
      obj.setFirewallUser("");
      obj.setMaxTransferredData(4096);
      obj.setPassword("");
      obj.setProxyPassword("");
      obj.setProxyPort(80);
      obj.setProxyServer("");
      obj.setProxyUser("");
      obj.setTimeout(0);
      obj.setURL("");
      obj.setUser("");
      obj.setUserAgent("IP*Works! V5 HTTP/S Component - by /n software - www.nsoftware.com");
    }
    catch (TelteTixException e) { }

  }

  /**
   * Runs the no-argument constructor, so it prints the same banner and applies the same defaults.
   */
  public Webupload(String licenseKey) {
    this();
  }

  public int getAction() { return obj.getAction(); }
  public void setAction(int action) throws TelteTixException {
    // Only a nonzero action, such as webuploadUpload (1), assigns id; calling with webuploadIdle
    // (0) leaves it null. The id update happens before the delegate call, so it sticks even if the
    // delegate throws.
    if (id == null && action != 0) id = "";
    obj.setAction(action);
  }

  public String getAuthorization() { return obj.getAuthorization(); }
  public void setAuthorization(String value) throws TelteTixException {
    obj.setAuthorization(value);
  }

  /**
   * Reads the delegate's getConnected; the wrapper adds the is prefix but keeps no state of its
   * own.
   */
  public boolean isConnected() { return obj.getConnected(); }

  public int getCookieCount() { return obj.getCookieCount(); }
  public void setCookieCount(int cookieCount) throws TelteTixException {
    obj.setCookieCount(cookieCount);
  }

  /**
   * Indexed accessors pass the index straight through; any range check happens in the delegate,
   * which is declared to throw TelteTixException.
   */
  public String getCookieName(int cookieIndex) throws TelteTixException {
    return obj.getCookieName(cookieIndex);
  }
  public void setCookieName(int cookieIndex, String cookieName) throws TelteTixException {
    obj.setCookieName(cookieIndex, cookieName);
  }

  public String getCookieValue(int cookieIndex) throws TelteTixException {
    return obj.getCookieValue(cookieIndex);
  }
  public void setCookieValue(int cookieIndex, String cookieValue) throws TelteTixException {
    obj.setCookieValue(cookieIndex, cookieValue);
  }

  public int getFileCount() { return obj.getFileCount(); }
  public void setFileCount(int fileCount) throws TelteTixException {
    obj.setFileCount(fileCount);
  }

  public String getFileNames(int fileIndex) throws TelteTixException {
    return obj.getFileNames(fileIndex);
  }
  public void setFileNames(int fileIndex, String fileName) throws TelteTixException {
    obj.setFileNames(fileIndex, fileName);
  }

  public String getFileVarNames(int fileIndex) throws TelteTixException {
    return obj.getFileVarNames(fileIndex);
  }
  public void setFileVarNames(int fileIndex, String fileVarName) throws TelteTixException {
    obj.setFileVarNames(fileIndex, fileVarName);
  }

  /**
   * Returns the delegate's array as is; the three-argument setter further down sets it from a
   * slice instead.
   */
  public byte[] getFirewallData() { return obj.getFirewallData(); }
  public void setFirewallData(byte[] value) throws TelteTixException {
    obj.setFirewallData(value);
  }

  public String getFirewallHost() { return obj.getFirewallHost(); }
  public void setFirewallHost(String value) throws TelteTixException {
    obj.setFirewallHost(value);
  }

  public String getFirewallPassword() { return obj.getFirewallPassword(); }
  public void setFirewallPassword(String value) throws TelteTixException {
    obj.setFirewallPassword(value);
  }

  public int getFirewallPort() { return obj.getFirewallPort(); }
  public void setFirewallPort(int value) throws TelteTixException {
    obj.setFirewallPort(value);
  }

  public int getFirewallType() { return obj.getFirewallType(); }
  public void setFirewallType(int value) throws TelteTixException {
    obj.setFirewallType(value);
  }

  public String getFirewallUser() { return obj.getFirewallUser(); }
  public void setFirewallUser(String value) throws TelteTixException {
    obj.setFirewallUser(value);
  }

  public int getFormVarCount() { return obj.getFormVarCount(); }
  public void setFormVarCount(int formVarCount) throws TelteTixException {
    obj.setFormVarCount(formVarCount);
  }

  public String getFormVarNames(int formVarIndex) throws TelteTixException {
    return obj.getFormVarNames(formVarIndex);
  }
  public void setFormVarNames(int formVarIndex, String formVarName) throws TelteTixException {
    obj.setFormVarNames(formVarIndex, formVarName);
  }

  public String getFormVarValues(int formVarIndex) throws TelteTixException {
    return obj.getFormVarValues(formVarIndex);
  }
  public void setFormVarValues(int formVarIndex, String formVarValue) throws TelteTixException {
    obj.setFormVarValues(formVarIndex, formVarValue);
  }

  public String getFrom() { return obj.getFrom(); }
  public void setFrom(String value) throws TelteTixException {
    obj.setFrom(value);
  }

  public String getLocalHost() { return obj.getLocalHost(); }
  public void setLocalHost(String value) throws TelteTixException {
    obj.setLocalHost(value);
  }

  public int getMaxTransferredData() { return obj.getMaxTransferredData(); }
  public void setMaxTransferredData(int value) throws TelteTixException {
    obj.setMaxTransferredData(value);
  }

  public String getOtherHeaders() { return obj.getOtherHeaders(); }
  public void setOtherHeaders(String value) throws TelteTixException {
    obj.setOtherHeaders(value);
  }

  public String getPassword() { return obj.getPassword(); }
  public void setPassword(String value) throws TelteTixException {
    obj.setPassword(value);
  }

  public String getProxyAuthorization() { return obj.getProxyAuthorization(); }
  public void setProxyAuthorization(String value) throws TelteTixException {
    obj.setProxyAuthorization(value);
  }

  public String getProxyPassword() { return obj.getProxyPassword(); }
  public void setProxyPassword(String value) throws TelteTixException {
    obj.setProxyPassword(value);
  }

  public int getProxyPort() { return obj.getProxyPort(); }
  public void setProxyPort(int value) throws TelteTixException {
    obj.setProxyPort(value);
  }

  public String getProxyServer() { return obj.getProxyServer(); }
  public void setProxyServer(String value) throws TelteTixException {
    obj.setProxyServer(value);
  }

  public String getProxyUser() { return obj.getProxyUser(); }
  public void setProxyUser(String value) throws TelteTixException {
    obj.setProxyUser(value);
  }

  public String getReferer() { return obj.getReferer(); }
  public void setReferer(String value) throws TelteTixException {
    obj.setReferer(value);
  }

  /**
   * Read-only: no setter exists, so only the delegate changes the status line, transferred headers
   * and transferred data.
   */
  public String getStatusLine() { return obj.getStatusLine(); }

  public int getTimeout() { return obj.getTimeout(); }
  public void setTimeout(int value) throws TelteTixException {
    obj.setTimeout(value);
  }

  public byte[] getTransferredData() { return obj.getTransferredData(); }

  public String getTransferredHeaders() { return obj.getTransferredHeaders(); }

  public String getURL() { return obj.getURL(); }
  public void setURL(String value) throws TelteTixException {
    obj.setURL(value);
  }

  public String getUser() { return obj.getUser(); }
  public void setUser(String value) throws TelteTixException {
    obj.setUser(value);
  }

  public String getUserAgent() { return obj.getUserAgent(); }
  public void setUserAgent(String value) throws TelteTixException {
    obj.setUserAgent(value);
  }

  /**
   * Hands the delegate a region of data given by offset and length rather than the whole array, so
   * a caller can pass part of a larger buffer.
   */
  public void setFirewallData(byte[] data, int offset, int length) throws TelteTixException {
    obj.setFirewallData(data, offset, length);
  }

  /**
   * The add methods append a name/value pair through the delegate's do_ methods instead of setting
   * a count and then each index.
   */
  public void addCookie(String name, String value)
      throws TelteTixException {
    obj.do_AddCookie(name, value);
  }

  public void addFileVar(String name, String value)
      throws TelteTixException {
    obj.do_AddFileVar(name, value);
  }

  public void addFormVar(String name, String value)
      throws TelteTixException {
    obj.do_AddFormVar(name, value);
  }

  public void interrupt() throws TelteTixException {
    obj.do_Interrupt();
  }

  public void reset() throws TelteTixException {
    obj.do_Reset();
  }

  public void upload() throws TelteTixException {
    obj.do_Upload();
  }

  /**
   * Unlike upload, uploadTo hands a target string to the delegate with the call itself.
   */
  public void uploadTo(String action)
      throws TelteTixException {
    obj.do_UploadTo(action);
  }

  /**
   * Custom serialization writes and reads no fields, so no delegate or listener state goes through
   * an object stream.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {}

  private void readObject(java.io.ObjectInputStream in) throws java.lang.ClassNotFoundException,
      java.io.IOException {}

  /**
   * Does nothing when no listener is registered; otherwise a new event is built per call and every
   * Throwable from the listener, Errors included, is caught, so a failing listener never reaches
   * the code that fired the event. The other fire methods follow the same pattern.
   */
  public void fireConnected(int statusCode, String description) {

    if (eventSink != null) {
      WebuploadConnectedEvent e = new WebuploadConnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventSink.connected(e);
      }
      catch (Throwable e2) { }
    }

  }

  public void fireDisconnected(int statusCode, String description) {

    if (eventSink != null) {
      WebuploadDisconnectedEvent e = new WebuploadDisconnectedEvent(this);
      e.statusCode = statusCode;
      e.description = description;
      try {
        eventSink.disconnected(e);
      }
      catch (Throwable e2) { }
    }

  }

  public void fireEndTransfer() {

    if (eventSink != null) {
      WebuploadEndTransferEvent e = new WebuploadEndTransferEvent(this);
      try {
        eventSink.endTransfer(e);
      }
      catch (Throwable e2) { }
    }

  }

  public void fireError(int errorCode, String description) {

    if (eventSink != null) {
      WebuploadErrorEvent e = new WebuploadErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try {
        eventSink.error(e);
      }
      catch (Throwable e2) { }
    }

  }

  public void fireHeader(String field, String value) {

    if (eventSink != null) {
      WebuploadHeaderEvent e = new WebuploadHeaderEvent(this);
      e.field = field;
      e.value = value;
      try {
        eventSink.header(e);
      }
      catch (Throwable e2) { }
    }

  }

  /**
   * Copies all six cookie attributes onto the event, so the listener sees the expiry, domain, path
   * and secure flag together with the name and value.
   */
  public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {

    if (eventSink != null) {
      WebuploadSetCookieEvent e = new WebuploadSetCookieEvent(this);
      e.name = name;
      e.value = value;
      e.expires = expires;
      e.domain = domain;
      e.path = path;
      e.secure = secure;
      try {
        eventSink.setCookie(e);
      }
      catch (Throwable e2) { }
    }

  }

  public void fireStartTransfer() {

    if (eventSink != null) {
      WebuploadStartTransferEvent e = new WebuploadStartTransferEvent(this);
      try {
        eventSink.startTransfer(e);
      }
      catch (Throwable e2) { }
    }

  }

  /**
   * The event's text field is the same array passed in, not a copy, so changes the listener makes
   * to it are seen by the caller.
   */
  public void fireTransfer(int bytesTransferred, byte[] text) {

    if (eventSink != null) {
      WebuploadTransferEvent e = new WebuploadTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      e.text = text;
      try {
        eventSink.transfer(e);
      }
      catch (Throwable e2) { }
    }

  }

  public void fireUploadProgress(int percentDone) {

    if (eventSink != null) {
      WebuploadUploadProgressEvent e = new WebuploadUploadProgressEvent(this);
      e.percentDone = percentDone;
      try {
        eventSink.uploadProgress(e);
      }
      catch (Throwable e2) { }
    }

  }

  /**
   * One slot only; transient, so it is left out of the serialized form.
   */
  private transient WebuploadEventListener eventSink = null;
  /**
   * Set in the constructor and used by nearly every method; each property lives in this delegate,
   * not in the wrapper.
   */
  private CWebUpload obj = null;

  /**
   * Registering a second listener replaces the first without notice.
   */
  public synchronized void addWebuploadEventListener(WebuploadEventListener s) throws java.util.TooManyListenersException {
    eventSink = s;
  }
  /**
   * Clears the listener if it is the one registered.
   */
  public synchronized void removeWebuploadEventListener(WebuploadEventListener s) {
    if (eventSink == s) eventSink = null;
  }

}
