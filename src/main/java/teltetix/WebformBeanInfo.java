/*
 * Describes the teltetix.Webform bean to JavaBeans builder tools through the SimpleBeanInfo hooks.
 * getIcon picks one of four GIF resources by icon kind. getPropertyDescriptors builds one
 * descriptor per property from explicit getter and setter names, adds short descriptions, hides
 * some properties and attaches custom editors to four of them. Every Class it needs comes through
 * loadClass and is cached in static fields shared by all instances, so later lookups reuse the
 * stored Class.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for teltetix.Webform. It supplies the icons and property list a builder tool shows.
 * Hidden properties stay usable from code but are kept out of design-time property sheets.
 */
public class WebformBeanInfo extends SimpleBeanInfo
{
  /**
   * Runs when each instance is constructed and stores the result in the static cache on first use.
   * If teltetix.Webform cannot be found, loadClass throws NoClassDefFoundError and constructing
   * this BeanInfo fails.
   */
  Class beanClass = (webformClass == null) ? 
    webformClass = loadClass("teltetix.Webform") : webformClass;

  /**
   * Caches of Class objects filled lazily. Each stays null until one of the conditional
   * assignments first resolves it, and the stored value is reused after that.
   */
  static Class webformClass;
  static Class aboutPropertyEditorClass;
  static Class webformActionPropertyEditorClass;
  static Class webformEncodingPropertyEditorClass;
  static Class webformFirewallTypePropertyEditorClass;

  /**
   * Loads the image for one of the four standard BeanInfo icon kinds with
   * SimpleBeanInfo.loadImage, using a path relative to this class's package. Any other kind
   * returns null, meaning no icon of that kind.
   */
  public Image getIcon(int iconKind) 
  {
    switch (iconKind) 
    {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/webform.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/webform.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/webform.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/webform.gif");
      default:
        return null;
    }
  }

  /**
   * Each descriptor constructor looks up the named accessor methods on beanClass by reflection. A
   * misspelled or missing method name throws IntrospectionException, which discards the whole list
   * through the catch below. Hidden properties stay in the array, so they are still described to
   * code that reads these descriptors.
   */
  public PropertyDescriptor[] getPropertyDescriptors() 
  {
    try 
    {
      // Unlike the other properties, this name is capitalized, and this descriptor is placed last
      // in the returned array instead of in alphabetical order.
      PropertyDescriptor aboutPd = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // The editor class is resolved on the first call and reused afterwards. If it is missing,
      // loadClass throws NoClassDefFoundError, an Error that the IntrospectionException handler
      // does not catch.
      aboutPd.setPropertyEditorClass((aboutPropertyEditorClass == null) ? 
        aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor") : aboutPropertyEditorClass);

      PropertyDescriptor actionPd = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
      actionPd.setShortDescription("An action code for the control.");
      actionPd.setPropertyEditorClass((webformActionPropertyEditorClass == null) ? 
        webformActionPropertyEditorClass = loadClass("teltetix.WebformActionPropertyEditor") : webformActionPropertyEditorClass);

      PropertyDescriptor authorizationPd = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
      authorizationPd.setShortDescription("The Authorization string to be sent to the server.");
      authorizationPd.setHidden(true);

      // A null write method makes connected read-only, so tools offer no way to set it.
      PropertyDescriptor connectedPd = new PropertyDescriptor("connected", beanClass, "isConnected", null);
      connectedPd.setShortDescription("Shows whether the component is connected.");
      connectedPd.setHidden(true);

      PropertyDescriptor contentTypePd = new PropertyDescriptor("contentType", beanClass, "getContentType", "setContentType");
      contentTypePd.setShortDescription("Content type for posted data.");
      contentTypePd.setHidden(true);

      PropertyDescriptor cookieCountPd = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
      cookieCountPd.setShortDescription("Number of cookies in the current request.");
      cookieCountPd.setHidden(true);

      // Only indexed accessors are given, with null for the whole-array getter and setter. The
      // property is therefore reached one element at a time, for example getCookieName(0) for the
      // first cookie.
      IndexedPropertyDescriptor cookieNamePd = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
      cookieNamePd.setShortDescription("Array of cookie names.");
      cookieNamePd.setHidden(true);

      IndexedPropertyDescriptor cookieValuePd = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
      cookieValuePd.setShortDescription("Array of cookie values.");
      cookieValuePd.setHidden(true);

      PropertyDescriptor encodingPd = new PropertyDescriptor("encoding", beanClass, "getEncoding", "setEncoding");
      encodingPd.setShortDescription("The encoding type for the form data.");
      // WebformEncodingPropertyEditor shows the stored integer as one of three named choices, such
      // as encMultipartFormData for 1.
      encodingPd.setPropertyEditorClass((webformEncodingPropertyEditorClass == null) ? 
        webformEncodingPropertyEditorClass = loadClass("teltetix.WebformEncodingPropertyEditor") : webformEncodingPropertyEditorClass);

      PropertyDescriptor firewallDataPd = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
      firewallDataPd.setShortDescription("Used to send other data to firewall.");
      firewallDataPd.setHidden(true);
      firewallDataPd.setHidden(true);
      
      // Unlike firewallData, the firewall connection settings from here through firewallUser stay
      // visible for design-time editing.
      PropertyDescriptor firewallHostPd = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHostPd.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor firewallPasswordPd = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPasswordPd.setShortDescription("A password if authentication is to be used connecting through the firewall.");

      PropertyDescriptor firewallPortPd = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPortPd.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor firewallTypePd = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallTypePd.setShortDescription("Determines the type of firewall to connect through.");
      // This editor maps the values 0 to 3 onto fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5.
      firewallTypePd.setPropertyEditorClass((webformFirewallTypePropertyEditorClass == null) ? 
        webformFirewallTypePropertyEditorClass = loadClass("teltetix.WebformFirewallTypePropertyEditor") : webformFirewallTypePropertyEditorClass);

      PropertyDescriptor firewallUserPd = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUserPd.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      // formVarCount and the two indexed lists after it describe the current request, so all three
      // are hidden, like the cookie properties.
      PropertyDescriptor formVarCountPd = new PropertyDescriptor("formVarCount", beanClass, "getFormVarCount", "setFormVarCount");
      formVarCountPd.setShortDescription("Number of form variables for the current request.");
      formVarCountPd.setHidden(true);

      IndexedPropertyDescriptor formVarNamesPd = new IndexedPropertyDescriptor("formVarNames", beanClass, null, null, "getFormVarNames", "setFormVarNames");
      formVarNamesPd.setShortDescription("Array of form variable names for the current request.");
      formVarNamesPd.setHidden(true);

      IndexedPropertyDescriptor formVarValuesPd = new IndexedPropertyDescriptor("formVarValues", beanClass, null, null, "getFormVarValues", "setFormVarValues");
      formVarValuesPd.setShortDescription("Array of form variable values for the current request.");
      formVarValuesPd.setHidden(true);

      PropertyDescriptor fromPd = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
      fromPd.setShortDescription("The email address of the HTTP agent (optional).");
      fromPd.setHidden(true);

      PropertyDescriptor localFilePd = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
      localFilePd.setShortDescription("The path to a local file for downloading.  If the file exists, it is overwritten. (optional)");

      PropertyDescriptor localHostPd = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHostPd.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      PropertyDescriptor maxTransferredDataPd = new PropertyDescriptor("maxTransferredData", beanClass, "getMaxTransferredData", "setMaxTransferredData");
      maxTransferredDataPd.setShortDescription("The maximum number of bytes to store in TransferredData .");

      PropertyDescriptor otherHeadersPd = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
      otherHeadersPd.setShortDescription("Other headers as determined by the user (optional).");
      otherHeadersPd.setHidden(true);

      PropertyDescriptor passwordPd = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      passwordPd.setShortDescription("A password if Basic authentication is to be used.");

      PropertyDescriptor proxyAuthorizationPd = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
      proxyAuthorizationPd.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
      proxyAuthorizationPd.setHidden(true);

      PropertyDescriptor proxyPasswordPd = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
      proxyPasswordPd.setShortDescription("A password if Basic authentication is to be used for the proxy.");

      PropertyDescriptor proxyPortPd = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
      proxyPortPd.setShortDescription("Port for the proxy server (default 80).");

      PropertyDescriptor proxyServerPd = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
      proxyServerPd.setShortDescription("Name or IP address of a proxy server (optional).");

      PropertyDescriptor proxyUserPd = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
      proxyUserPd.setShortDescription("A user name if Basic authentication is to be used for the proxy.");

      PropertyDescriptor refererPd = new PropertyDescriptor("referer", beanClass, "getReferer", "setReferer");
      refererPd.setShortDescription("Referer URL/document (optional).");
      refererPd.setHidden(true);

      // statusLine, transferredData and transferredHeaders have no setter. They expose results of
      // the last response and are both read-only and hidden.
      PropertyDescriptor statusLinePd = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
      statusLinePd.setShortDescription("The first line of the last server response.");
      statusLinePd.setHidden(true);

      PropertyDescriptor timeoutPd = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeoutPd.setShortDescription("A timeout for the component.");

      PropertyDescriptor transferredDataPd = new PropertyDescriptor("transferredData", beanClass, "getTransferredData", null);
      transferredDataPd.setShortDescription("The contents of the last transfer.");
      transferredDataPd.setHidden(true);
      transferredDataPd.setHidden(true);

      PropertyDescriptor transferredHeadersPd = new PropertyDescriptor("transferredHeaders", beanClass, "getTransferredHeaders", null);
      transferredHeadersPd.setShortDescription("The full set of headers as received from the server.");
      transferredHeadersPd.setHidden(true);

      // The explicit name URL matches what the Introspector would derive from getURL, because
      // decapitalizing leaves a name unchanged when its first two letters are capitals.
      PropertyDescriptor urlPd = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
      urlPd.setShortDescription("The URL to post information to.");

      PropertyDescriptor userPd = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
      userPd.setShortDescription("A user name if Basic authentication is to be used.");

      PropertyDescriptor userAgentPd = new PropertyDescriptor("userAgent", beanClass, "getUserAgent", "setUserAgent");
      userAgentPd.setShortDescription("Information about the user agent (browser).");

      // Lists all 37 descriptors built above, in alphabetical order except that About comes last.
      // A descriptor left out of this array is unknown to tools using this BeanInfo, even if it is
      // configured above.
      return new PropertyDescriptor[] {
        actionPd,
        authorizationPd,
        connectedPd,
        contentTypePd,
        cookieCountPd,
        cookieNamePd,
        cookieValuePd,
        encodingPd,
        firewallDataPd,
        firewallHostPd,
        firewallPasswordPd,
        firewallPortPd,
        firewallTypePd,
        firewallUserPd,
        formVarCountPd,
        formVarNamesPd,
        formVarValuesPd,
        fromPd,
        localFilePd,
        localHostPd,
        maxTransferredDataPd,
        otherHeadersPd,
        passwordPd,
        proxyAuthorizationPd,
        proxyPasswordPd,
        proxyPortPd,
        proxyServerPd,
        proxyUserPd,
        refererPd,
        statusLinePd,
        timeoutPd,
        transferredDataPd,
        transferredHeadersPd,
        urlPd,
        userPd,
        userAgentPd,
        aboutPd,
      };
    }

    catch (IntrospectionException ie)
    {
      // Returning null tells the Introspector to fall back on plain reflection. On this path the
      // descriptions, hidden flags and custom editors set above are all lost.
      ie.printStackTrace();
      return null;
    }
  }

  // Resolves a class by name, turning a missing class into an error
  static Class loadClass(String className)
  {
    // Class.forName here uses the class loader that loaded WebformBeanInfo. Rethrowing as
    // NoClassDefFoundError, an unchecked Error carrying the original message, lets field
    // initializers and conditional expressions call this without try blocks.
    try 
    { return Class.forName(className); } 
    catch(ClassNotFoundException e) 
    { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
