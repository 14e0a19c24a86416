/*
 * Exposes a SOAP client as a serializable JavaBean. It forwards property reads, property writes
 * and action calls to a single CSOAP object built in the constructor. The constructor prints a
 * notice, passes this instance to CSOAP twice and loads a fixed set of defaults. The public fire
 * methods wrap their arguments in event objects and hand each one to at most one registered
 * listener. The int constants list the codes used by the action, firewall type and value format
 * properties.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Soap implements Serializable {

  public static final String VERSION = "5.0.0.612";


  /**
   * Transient, so serialization does not keep it. It starts null and only setAction changes it.
   */
  private transient String id = null;
  /**
   * Action codes run from 0 to 5 in the same order as the tags of SoapActionPropertyEditor; for
   * example, soapSendPacket is 4 and that editor shows it as "soapSendPacket".
   */
  public static final int
    soapIdle = 0,
    soapSendRequest = 1,
    soapReset = 2,
    soapBuildPacket = 3,
    soapSendPacket = 4,
    soapEvalPacket = 5;

  /**
   * Firewall type codes. They match SnppFirewallTypePropertyEditor, which turns 2 into "fwSOCKS4"
   * and back.
   */
  public static final int
    fwNone = 0,
    fwTunnel = 1,
    fwSOCKS4 = 2,
    fwSOCKS5 = 3;

  public static final int
    vfText = 0,
    vfXML = 1,
    vfFullXML = 2;

/**
 * Assigned in the constructor. Every getter, setter and action method below except the About pair
 * goes through it.
 */
private CSOAP obj = null;
/**
 * The single registered listener. It is transient, so serialization does not carry it.
 */
private transient SoapEventListener eventSink = null;

/**
 * Assigns a static field of CBase, so every Soap object shares the setting instead of holding its
 * own copy.
 */
public void useJDK12(boolean newValue) {
  CBase.useJDK12 = newValue;
}

/**
 * Returns fixed text. setAbout ignores its argument, so bean tools see a getter and setter pair
 * and treat About as a read-write property.
 */
public String getAbout() {
  return "IP*Works! V5 Java Edition - www.vendor.example";
}
public void setAbout(String value) {}

public Soap() {
  // Builds the notice piece by piece; each piece begins with a newline, so the printed text starts
  // with an empty line.
  String lic = "";
  lic += "\n***************************************************************************";
lic += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
lic += "\nYou may use it for development purposes as specified in the Licensing";
lic += "\nAgreement.  A deployment license is required for distributing any";
lic += "\napplications that use these components. For more information, please";
lic += "\nvisit www.vendor.example.  Thank you for using our tools!";

lic += "\n***************************************************************************";
  lic += "\n";

  // The same notice goes to both standard output and standard error, once for each Soap object
  // constructed.
  System.out.println(lic);
  System.err.println(lic);

  // If any setter throws TelteTixException, the remaining defaults below it are skipped and
  // construction still completes normally.
  try {
    // The defaults that follow are empty strings for the text properties, 0 for firewall port,
    // firewall type (fwNone) and timeout, 80 for the proxy port and the standard SOAP encoding
    // namespace URI.
    obj = new CSOAP(this,this);
      obj.setActionURI("");
      obj.setFirewallHost("");
      obj.setFirewallPassword("");
      obj.setFirewallPort(0);
      obj.setFirewallType(0);
      obj.setFirewallUser("");
      obj.setMethod("");
      obj.setMethodURI("");
      obj.setPassword("");
      obj.setProxyPort(80);
      obj.setProxyServer("");
      obj.setSOAPEncoding("http://schemas.xmlsoap.org/soap/encoding/");
      obj.setTimeout(0);
      obj.setURL("");
      obj.setUser("");
      obj.setUserAgent("IP*Works! SOAP Component - www.vendor.example");
      obj.setXPath("");
  }
  catch (TelteTixException e) {}
}

/**
 * Ignores its argument and builds the same object as the no-argument constructor, notice included.
 */
public Soap(String lic) {
  this();
}

/**
 * Plain getters return the CSOAP value directly and declare no checked exception. Each setter
 * passes any TelteTixException from CSOAP through to its caller unchanged.
 */
public int getAction() { return obj.getAction();    }
public void setAction(int iAction) throws TelteTixException {
  // On the first call with a non-zero code, id changes from null to an empty string; calls with 0,
  // or calls after id is set, leave it alone. Example: setAction(0) keeps id null, and a later
  // setAction(1) sets it to "".
  if (id == null && iAction != 0) id = "";
  (obj).setAction(iAction);
}

public String getActionURI() { return obj.getActionURI();    }
public void setActionURI(String lpszActionURI) throws TelteTixException {
  (obj).setActionURI(lpszActionURI);
}

public String getAuthorization() { return obj.getAuthorization();    }
public void setAuthorization(String lpszAuthorization) throws TelteTixException {
  (obj).setAuthorization(lpszAuthorization);
}

/**
 * Has no setter, so introspection reports Connected as read-only. The is-prefix follows the
 * boolean getter convention.
 */
public boolean isConnected() { return obj.getConnected();    }

public String getContentType() { return obj.getContentType();    }
public void setContentType(String lpszContentType) throws TelteTixException {
  (obj).setContentType(lpszContentType);
}

public int getCookieCount() { return obj.getCookieCount();    }
public void setCookieCount(int iCookieCount) throws TelteTixException {
  (obj).setCookieCount(iCookieCount);
}

/**
 * Unlike the plain getters, the indexed getters declare TelteTixException.
 */
public String getCookieName(int iCookieIndex) throws TelteTixException {  return obj.getCookieName(iCookieIndex);    }
public void setCookieName(int iCookieIndex,String lpszCookieName) throws TelteTixException {
  (obj).setCookieName(iCookieIndex, lpszCookieName);
}

public String getCookieValue(int iCookieIndex) throws TelteTixException {  return obj.getCookieValue(iCookieIndex);    }
public void setCookieValue(int iCookieIndex,String lpszCookieValue) throws TelteTixException {
  (obj).setCookieValue(iCookieIndex, lpszCookieValue);
}

public String getFaultActor() { return obj.getFaultActor();    }

public String getFaultCode() { return obj.getFaultCode();    }

public String getFaultString() { return obj.getFaultString();    }

public byte[] getFirewallData() { return obj.getFirewallData();    }
public void setFirewallData(byte[] lpFirewallData) throws TelteTixException {
  (obj).setFirewallData(lpFirewallData);
}

public String getFirewallHost() { return obj.getFirewallHost();    }
public void setFirewallHost(String lpszFirewallHost) throws TelteTixException {
  (obj).setFirewallHost(lpszFirewallHost);
}

public String getFirewallPassword() { return obj.getFirewallPassword();    }
public void setFirewallPassword(String lpszFirewallPassword) throws TelteTixException {
  (obj).setFirewallPassword(lpszFirewallPassword);
}

public int getFirewallPort() { return obj.getFirewallPort();    }
public void setFirewallPort(int iFirewallPort) throws TelteTixException {
  (obj).setFirewallPort(iFirewallPort);
}

public int getFirewallType() { return obj.getFirewallType();    }
public void setFirewallType(int iFirewallType) throws TelteTixException {
  (obj).setFirewallType(iFirewallType);
}

public String getFirewallUser() { return obj.getFirewallUser();    }
public void setFirewallUser(String lpszFirewallUser) throws TelteTixException {
  (obj).setFirewallUser(lpszFirewallUser);
}

public int getFlags() { return obj.getFlags();    }
public void setFlags(int iFlags) throws TelteTixException {
  (obj).setFlags(iFlags);
}

public String getOtherHeaders() { return obj.getOtherHeaders();    }
public void setOtherHeaders(String lpszOtherHeaders) throws TelteTixException {
  (obj).setOtherHeaders(lpszOtherHeaders);
}

public String getLocalHost() { return obj.getLocalHost();    }
public void setLocalHost(String lpszLocalHost) throws TelteTixException {
  (obj).setLocalHost(lpszLocalHost);
}

public String getMethod() { return obj.getMethod();    }
public void setMethod(String lpszMethod) throws TelteTixException {
  (obj).setMethod(lpszMethod);
}

public String getMethodURI() { return obj.getMethodURI();    }
public void setMethodURI(String lpszMethodURI) throws TelteTixException {
  (obj).setMethodURI(lpszMethodURI);
}

/**
 * Only a getter exists for the count. The entry at each index is read or written through
 * getNamespaces/setNamespaces and getPrefixes/setPrefixes.
 */
public int getNamespaceCount() { return obj.getNamespaceCount();    }

public String getNamespaces(int iNamespaceIndex) throws TelteTixException {  return obj.getNamespaces(iNamespaceIndex);    }
public void setNamespaces(int iNamespaceIndex,String lpszNamespaces) throws TelteTixException {
  (obj).setNamespaces(iNamespaceIndex, lpszNamespaces);
}

public String getParamAttr(int iParamIndex) throws TelteTixException {  return obj.getParamAttr(iParamIndex);    }
public void setParamAttr(int iParamIndex,String lpszParamAttr) throws TelteTixException {
  (obj).setParamAttr(iParamIndex, lpszParamAttr);
}

/**
 * ParamCount has a setter, unlike NamespaceCount and XAttrCount, which can only be read here.
 */
public int getParamCount() { return obj.getParamCount();    }
public void setParamCount(int iParamCount) throws TelteTixException {
  (obj).setParamCount(iParamCount);
}

public String getParamName(int iParamIndex) throws TelteTixException {  return obj.getParamName(iParamIndex);    }
public void setParamName(int iParamIndex,String lpszParamName) throws TelteTixException {
  (obj).setParamName(iParamIndex, lpszParamName);
}

public String getParamValue(int iParamIndex) throws TelteTixException {  return obj.getParamValue(iParamIndex);    }
public void setParamValue(int iParamIndex,String lpszParamValue) throws TelteTixException {
  (obj).setParamValue(iParamIndex, lpszParamValue);
}

public String getPassword() { return obj.getPassword();    }
public void setPassword(String lpszPassword) throws TelteTixException {
  (obj).setPassword(lpszPassword);
}

public String getPrefixes(int iNamespaceIndex) throws TelteTixException {  return obj.getPrefixes(iNamespaceIndex);    }
public void setPrefixes(int iNamespaceIndex,String lpszPrefixes) throws TelteTixException {
  (obj).setPrefixes(iNamespaceIndex, lpszPrefixes);
}

public String getProxyAuthorization() { return obj.getProxyAuthorization();    }
public void setProxyAuthorization(String lpszProxyAuthorization) throws TelteTixException {
  (obj).setProxyAuthorization(lpszProxyAuthorization);
}

public int getProxyPort() { return obj.getProxyPort();    }
public void setProxyPort(int iProxyPort) throws TelteTixException {
  (obj).setProxyPort(iProxyPort);
}

public String getProxyServer() { return obj.getProxyServer();    }
public void setProxyServer(String lpszProxyServer) throws TelteTixException {
  (obj).setProxyServer(lpszProxyServer);
}

/**
 * ReturnValue, the Fault fields and StatusLine have no setters; they can only be read back from
 * CSOAP.
 */
public String getReturnValue() { return obj.getReturnValue();    }

public String getSOAPEncoding() { return obj.getSOAPEncoding();    }
public void setSOAPEncoding(String lpszSOAPEncoding) throws TelteTixException {
  (obj).setSOAPEncoding(lpszSOAPEncoding);
}

public String getSOAPHeader() { return obj.getSOAPHeader();    }
public void setSOAPHeader(String lpszSOAPHeader) throws TelteTixException {
  (obj).setSOAPHeader(lpszSOAPHeader);
}

public String getSOAPPacket() { return obj.getSOAPPacket();    }
public void setSOAPPacket(String lpszSOAPPacket) throws TelteTixException {
  (obj).setSOAPPacket(lpszSOAPPacket);
}

public String getStatusLine() { return obj.getStatusLine();    }

public int getTimeout() { return obj.getTimeout();    }
public void setTimeout(int iTimeout) throws TelteTixException {
  (obj).setTimeout(iTimeout);
}

public String getURL() { return obj.getURL();    }
public void setURL(String lpszURL) throws TelteTixException {
  (obj).setURL(lpszURL);
}

public String getUser() { return obj.getUser();    }
public void setUser(String lpszUser) throws TelteTixException {
  (obj).setUser(lpszUser);
}

public String getUserAgent() { return obj.getUserAgent();    }
public void setUserAgent(String lpszUserAgent) throws TelteTixException {
  (obj).setUserAgent(lpszUserAgent);
}

public int getValueFormat() { return obj.getValueFormat();    }
public void setValueFormat(int iValueFormat) throws TelteTixException {
  (obj).setValueFormat(iValueFormat);
}

/**
 * The XAttr and other X-prefixed properties here are read-only, except XPath, which is the only
 * one with a setter.
 */
public int getXAttrCount() { return obj.getXAttrCount();    }

public String getXAttrName(int iAttrIndex) throws TelteTixException {  return obj.getXAttrName(iAttrIndex);    }

public String getXAttrNamespace(int iAttrIndex) throws TelteTixException {  return obj.getXAttrNamespace(iAttrIndex);    }

public String getXAttrPrefix(int iAttrIndex) throws TelteTixException {  return obj.getXAttrPrefix(iAttrIndex);    }

public String getXAttrValue(int iAttrIndex) throws TelteTixException {  return obj.getXAttrValue(iAttrIndex);    }

public int getXChildren() { return obj.getXChildren();    }

public String getXElement() { return obj.getXElement();    }

public String getXNamespace() { return obj.getXNamespace();    }

public String getXParent() { return obj.getXParent();    }

public String getXPath() { return obj.getXPath();    }
public void setXPath(String lpszXPath) throws TelteTixException {
  (obj).setXPath(lpszXPath);
}

public String getXPrefix() { return obj.getXPrefix();    }

public String getXText() { return obj.getXText();    }

/**
 * The start offset comes before the length; callers must pass them in that order.
 */
public void setFirewallData(byte[] lpFirewallData, int start, int len) throws TelteTixException {
  (obj).setFirewallData (lpFirewallData, start, len);
}

/**
 * Each action method calls the matching do_ method of CSOAP and lets any TelteTixException reach
 * the caller.
 */
public void addCookie(String lpszName, String lpszValue) throws TelteTixException {
  (obj).do_AddCookie(lpszName, lpszValue);
}

public void addParam(String lpszName, String lpszValue) throws TelteTixException {
  (obj).do_AddParam(lpszName, lpszValue);
}

public void buildPacket() throws TelteTixException {
  (obj).do_BuildPacket();
}

public void evalPacket() throws TelteTixException {
  (obj).do_EvalPacket();
}

public void interrupt() throws TelteTixException {
  (obj).do_Interrupt();
}

public void reset() throws TelteTixException {
  (obj).do_Reset();
}

public void sendPacket() throws TelteTixException {
  (obj).do_SendPacket();
}

public void sendRequest() throws TelteTixException {
  (obj).do_SendRequest();
}

/**
 * Writes nothing to the stream, not even the default field data, so no field of this object is
 * stored.
 */
private void writeObject(ObjectOutputStream oos) throws IOException {
  
}

/**
 * Reads nothing back. Without a default read, every field of the restored object keeps its default
 * value, which for obj and eventSink is null.
 */
private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
  
}


  //Events

  // Fire handlers
public void fireConnected(int statusCode, String description) {
  // Does nothing when no listener is registered, so no event object is created in that case.
  if (eventSink != null) {
    // The event's source is this Soap object, and its public fields are filled from the arguments
    // before delivery.
    SoapConnectedEvent cl = new SoapConnectedEvent(this);
    cl.statusCode = statusCode;
    cl.description = description;
    try {
      // Any Throwable the listener throws, errors included, is caught and dropped, so a failing
      // handler never propagates to the code that fired the event.
      eventSink.connected(cl);
    } catch (Throwable t) { }
  }
}

/**
 * Follows the same steps as fireConnected: null check, event built with this as source, fields
 * copied, handler failures swallowed.
 */
public void fireDisconnected(int statusCode, String description) {
  if (eventSink != null) {
    SoapDisconnectedEvent cl = new SoapDisconnectedEvent(this);
    cl.statusCode = statusCode;
    cl.description = description;
    try {
      eventSink.disconnected(cl);
    } catch (Throwable t) { }
  }
}

public void fireEndTransfer() {
  if (eventSink != null) {
    SoapEndTransferEvent cl = new SoapEndTransferEvent(this);
    try {
      eventSink.endTransfer(cl);
    } catch (Throwable t) { }
  }
}

public void fireError(int errorCode, String description) {
  if (eventSink != null) {
    SoapErrorEvent cl = new SoapErrorEvent(this);
    cl.errorCode = errorCode;
    cl.description = description;
    try {
      eventSink.error(cl);
    } catch (Throwable t) { }
  }
}

public void fireHeader(String field, String value) {
  if (eventSink != null) {
    SoapHeaderEvent cl = new SoapHeaderEvent(this);
    cl.field = field;
    cl.value = value;
    try {
      eventSink.header(cl);
    } catch (Throwable t) { }
  }
}

/**
 * Copies all six cookie attributes into the event as given, including the secure flag.
 */
public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
  if (eventSink != null) {
    SoapSetCookieEvent cl = new SoapSetCookieEvent(this);
    cl.name = name;
    cl.value = value;
    cl.expires = expires;
    cl.domain = domain;
    cl.path = path;
    cl.secure = secure;
    try {
      eventSink.setCookie(cl);
    } catch (Throwable t) { }
  }
}

public void fireStartTransfer() {
  if (eventSink != null) {
    SoapStartTransferEvent cl = new SoapStartTransferEvent(this);
    try {
      eventSink.startTransfer(cl);
    } catch (Throwable t) { }
  }
}

/**
 * Copies the byte count as passed; no running total is kept here.
 */
public void fireTransfer(int bytesTransferred) {
  if (eventSink != null) {
    SoapTransferEvent cl = new SoapTransferEvent(this);
    cl.bytesTransferred = bytesTransferred;
    try {
      eventSink.transfer(cl);
    } catch (Throwable t) { }
  }
}


// Event Registration
public synchronized void addSoapEventListener(SoapEventListener s) throws TooManyListenersException {
// Replaces any earlier listener instead of adding a second one. The declared
// TooManyListenersException is never thrown here, so only one listener is held at a time.
eventSink = s;
}
public synchronized void removeSoapEventListener(SoapEventListener l) {
  // Compares by reference and clears the field only when the registered listener itself is passed;
  // any other argument leaves the current listener in place.
  if (eventSink == l) eventSink = null;
}

}
