/*
 * Describes teltetix.Webupload to java.beans introspection. Four static Class fields act as lazy
 * caches through classForName: the bean class is loaded when the first instance is built, and the
 * three property editor classes on the first getPropertyDescriptors call. getIcon resolves GIF
 * resources by icon kind. getPropertyDescriptors binds each exposed property to accessor methods
 * that it looks up by name on the bean class, so renaming any of those methods in Webupload breaks
 * this list. No per-instance state exists beyond beanClass, so the two methods can be called in
 * any order.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for teltetix.Webupload, which builder tools find by its Bean-name-plus-BeanInfo class
 * name. It supplies the icons and an explicit property list, so only the properties listed below
 * are exposed.
 */
public class WebuploadBeanInfo extends SimpleBeanInfo {
 /**
  * Resolved once through the static cache, and later instances reuse it. If teltetix.Webupload
  * cannot be loaded, construction fails with NoClassDefFoundError. The cache is unsynchronized,
  * but a race only repeats the lookup and stores the same Class.
  */
 Class beanClass = webuploadClass == null ? (webuploadClass = classForName("teltetix.Webupload")) : webuploadClass;
 /**
  * Each static field starts null and, once filled, is shared by every instance of this BeanInfo
  * for as long as the class stays loaded.
  */
 static Class webuploadClass;
 /**
  * The editor classes are filled on the first getPropertyDescriptors call, not at construction, so
  * a missing editor class surfaces only when descriptors are requested.
  */
 static Class aboutPropertyEditorClass;
 static Class webuploadActionPropertyEditorClass;
 static Class webuploadFirewallTypePropertyEditorClass;

 /**
  * Maps each of the four BeanInfo icon constants to a GIF path that SimpleBeanInfo.loadImage
  * resolves as a resource relative to this class, so the image files must sit under img/ beside
  * the class on the classpath; loadImage gives null if a file is absent.
  */
 public Image getIcon(int iconKind) {
  switch (iconKind) {
   case BeanInfo.ICON_COLOR_16x16:
    return loadImage("img/gif16c/webupload.gif");
   case BeanInfo.ICON_COLOR_32x32:
    return loadImage("img/gif32c/webupload.gif");
   case BeanInfo.ICON_MONO_16x16:
    return loadImage("img/gif16bw/webupload.gif");
   case BeanInfo.ICON_MONO_32x32:
    return loadImage("img/gif32bw/webupload.gif");
  }

  // Reached for any iconKind other than the four constants; null tells the caller no icon of that
  // kind is available.
  return null;
 }

 /**
  * Builds fresh descriptors on every call. Each descriptor constructor finds the named getter and
  * setter on beanClass by reflection and throws IntrospectionException if a method is missing or
  * its types disagree, so a single bad name discards the whole list.
  */
 public PropertyDescriptor[] getPropertyDescriptors() {
  try {
   // Built first but placed last in the returned array; the ternary loads AboutPropertyEditor on
   // the first call and reuses the cached Class afterward.
   PropertyDescriptor propAbout = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
   propAbout.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
   PropertyDescriptor propAction = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
   propAction.setShortDescription("An action code for the control.");
   propAction.setPropertyEditorClass(webuploadActionPropertyEditorClass == null ? (webuploadActionPropertyEditorClass = classForName("teltetix.WebuploadActionPropertyEditor")) : webuploadActionPropertyEditorClass);
   PropertyDescriptor propAuthorization = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
   propAuthorization.setShortDescription("The Authorization string to be sent to the server.");
   // Hidden descriptors stay in the list for code that introspects, but builder tools normally
   // leave them off the property sheet.
   propAuthorization.setHidden(true);
   // A null setter name makes the property read-only, with only a read method; statusLine,
   // transferredData and transferredHeaders are built the same way.
   PropertyDescriptor propConnected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
   propConnected.setShortDescription("Shows whether the component is connected.");
   propConnected.setHidden(true);
   // Writable although hidden; this count and the indexed cookieName and cookieValue properties
   // are separate descriptors, and nothing here ties their sizes together.
   PropertyDescriptor propCookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
   propCookieCount.setShortDescription("Number of cookies in the current request.");
   propCookieCount.setHidden(true);
   // Only the indexed accessors, which take an int index, are named; with both array-form method
   // names null, tools cannot read or write the whole array in one call.
   IndexedPropertyDescriptor propCookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
   propCookieName.setShortDescription("Array of cookie names.");
   propCookieName.setHidden(true);
   IndexedPropertyDescriptor propCookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
   propCookieValue.setShortDescription("Array of cookie values.");
   propCookieValue.setHidden(true);
   PropertyDescriptor propFileCount = new PropertyDescriptor("fileCount", beanClass, "getFileCount", "setFileCount");
   propFileCount.setShortDescription("The number of files posted to the ASP page.");
   IndexedPropertyDescriptor propFileNames = new IndexedPropertyDescriptor("fileNames", beanClass, null, null, "getFileNames", "setFileNames");
   propFileNames.setShortDescription("The paths of the uploaded files.");
   propFileNames.setHidden(true);
   IndexedPropertyDescriptor propFileVarNames = new IndexedPropertyDescriptor("fileVarNames", beanClass, null, null, "getFileVarNames", "setFileVarNames");
   propFileVarNames.setShortDescription("Names of form variables corresponding to the posted files.");
   propFileVarNames.setHidden(true);
   PropertyDescriptor propFirewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
   propFirewallData.setShortDescription("Used to send other data to firewall.");
   propFirewallData.setHidden(true);
   propFirewallData.setHidden(true);
   PropertyDescriptor propFirewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
   propFirewallHost.setShortDescription("Name or IP address of firewall (optional).");
   PropertyDescriptor propFirewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
   propFirewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");
   PropertyDescriptor propFirewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
   propFirewallPort.setShortDescription("Port of the firewall to connect to.");
   PropertyDescriptor propFirewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
   propFirewallType.setShortDescription("Determines the type of firewall to connect through.");
   // The editor shows fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 and stores the matching Integer 0 to
   // 3, so getFirewallType and setFirewallType must use those codes.
   propFirewallType.setPropertyEditorClass(webuploadFirewallTypePropertyEditorClass == null ? (webuploadFirewallTypePropertyEditorClass = classForName("teltetix.WebuploadFirewallTypePropertyEditor")) : webuploadFirewallTypePropertyEditorClass);
   PropertyDescriptor propFirewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
   propFirewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
   PropertyDescriptor propFormVarCount = new PropertyDescriptor("formVarCount", beanClass, "getFormVarCount", "setFormVarCount");
   propFormVarCount.setShortDescription("Number of form variables for the current request.");
   propFormVarCount.setHidden(true);
   IndexedPropertyDescriptor propFormVarNames = new IndexedPropertyDescriptor("formVarNames", beanClass, null, null, "getFormVarNames", "setFormVarNames");
   propFormVarNames.setShortDescription("Array of form variable names for the current request.");
   propFormVarNames.setHidden(true);
   IndexedPropertyDescriptor propFormVarValues = new IndexedPropertyDescriptor("formVarValues", beanClass, null, null, "getFormVarValues", "setFormVarValues");
   propFormVarValues.setShortDescription("Array of form variable values for the current request.");
   propFormVarValues.setHidden(true);
   PropertyDescriptor propFrom = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
   propFrom.setShortDescription("The email address of the HTTP agent (optional).");
   propFrom.setHidden(true);
   PropertyDescriptor propLocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
   propLocalHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
   PropertyDescriptor propMaxTransferredData = new PropertyDescriptor("maxTransferredData", beanClass, "getMaxTransferredData", "setMaxTransferredData");
   propMaxTransferredData.setShortDescription("The maximum number of bytes to store in TransferredData .");
   PropertyDescriptor propOtherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
   propOtherHeaders.setShortDescription("Other headers as determined by the user (optional).");
   propOtherHeaders.setHidden(true);
   PropertyDescriptor propPassword = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
   propPassword.setShortDescription("A password if Basic authentication is to be used.");
   PropertyDescriptor propProxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
   propProxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
   propProxyAuthorization.setHidden(true);
   PropertyDescriptor propProxyPassword = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
   propProxyPassword.setShortDescription("A password if Basic authentication is to be used for the proxy.");
   PropertyDescriptor propProxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
   propProxyPort.setShortDescription("Port for the proxy server (default 80).");
   PropertyDescriptor propProxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
   propProxyServer.setShortDescription("Name or IP address of a proxy server (optional).");
   PropertyDescriptor propProxyUser = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
   propProxyUser.setShortDescription("A user name if Basic authentication is to be used for the proxy.");
   PropertyDescriptor propReferer = new PropertyDescriptor("referer", beanClass, "getReferer", "setReferer");
   propReferer.setShortDescription("Referer URL/document (optional).");
   propReferer.setHidden(true);
   PropertyDescriptor propStatusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
   propStatusLine.setShortDescription("The first line of the last server response.");
   propStatusLine.setHidden(true);
   PropertyDescriptor propTimeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
   propTimeout.setShortDescription("A timeout for the component.");
   PropertyDescriptor propTransferredData = new PropertyDescriptor("transferredData", beanClass, "getTransferredData", null);
   propTransferredData.setShortDescription("The contents of the last transfer.");
   propTransferredData.setHidden(true);
   propTransferredData.setHidden(true);
   PropertyDescriptor propTransferredHeaders = new PropertyDescriptor("transferredHeaders", beanClass, "getTransferredHeaders", null);
   propTransferredHeaders.setShortDescription("The full set of headers as received from the server.");
   propTransferredHeaders.setHidden(true);
   PropertyDescriptor propURL = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
   propURL.setShortDescription("The URL to post information to.");
   PropertyDescriptor propUser = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
   propUser.setShortDescription("A user name if Basic authentication is to be used.");
   PropertyDescriptor propUserAgent = new PropertyDescriptor("userAgent", beanClass, "getUserAgent", "setUserAgent");
   propUserAgent.setShortDescription("Information about the user agent (browser).");
   // Introspectors see properties in this array order; a new descriptor takes effect only once it
   // is added here.
   PropertyDescriptor[] pds = new PropertyDescriptor[] {propAction, propAuthorization, propConnected, propCookieCount, propCookieName, propCookieValue, propFileCount, propFileNames, propFileVarNames, propFirewallData, propFirewallHost, propFirewallPassword, propFirewallPort, propFirewallType, propFirewallUser, propFormVarCount, propFormVarNames, propFormVarValues, propFrom, propLocalHost, propMaxTransferredData, propOtherHeaders, propPassword, propProxyAuthorization, propProxyPassword, propProxyPort, propProxyServer, propProxyUser, propReferer, propStatusLine, propTimeout, propTransferredData, propTransferredHeaders, propURL, propUser, propUserAgent, propAbout};
   return pds;
  }catch (IntrospectionException e) {
   e.printStackTrace();
   return null;
  }
 }
 /**
  * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError so it can be
  * used inside field initializers and ternaries. Being an Error, it is not caught by the
  * IntrospectionException handler and propagates out of getPropertyDescriptors or the constructor.
  */
 static Class classForName(String name) {
  try {
   // Uses the class loader that loaded this BeanInfo and initializes the named class.
   return Class.forName(name);
  }catch (ClassNotFoundException e) {
   throw new NoClassDefFoundError(e.getMessage());
  }
 }
}
