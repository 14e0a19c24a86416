/*
 * Describes the Mx bean to builder tools with four icon variants and nine property descriptors. As
 * in MimeBeanInfo, Mx and the About editor are resolved by name once and cached in static fields.
 * DNSPort and requestId are hidden. mailServer and status are read-only because no setter name is
 * given for them.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MxBeanInfo extends SimpleBeanInfo {

  /**
   * The first instance loads Mx by name and stores it in mxClass; a missing class throws
   * NoClassDefFoundError while the BeanInfo is being constructed.
   */
  Class beanClass = (mxClass == null) ? (mxClass = classForName("teltetix.Mx")) : mxClass;
  static Class mxClass;
  static Class aboutEditorClass;

  /**
   * Kinds other than the four standard ones return null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/mx.gif");
      case BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/mx.gif");
      case BeanInfo.ICON_MONO_16x16:  return loadImage("img/gif16bw/mx.gif");
      case BeanInfo.ICON_MONO_32x32:  return loadImage("img/gif32bw/mx.gif");
    }

    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
      try {
      PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      _about.setPropertyEditorClass((aboutEditorClass == null) ? (aboutEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutEditorClass);

      PropertyDescriptor _DNSPort = new PropertyDescriptor("DNSPort", beanClass, "getDNSPort", "setDNSPort");
      _DNSPort.setShortDescription("The port where the DNS server is listening.");
      _DNSPort.setHidden(true);

      PropertyDescriptor _DNSServer = new PropertyDescriptor("DNSServer", beanClass, "getDNSServer", "setDNSServer");
      _DNSServer.setShortDescription("IP address (or name) of the DNS server to query.");

      PropertyDescriptor _emailAddress = new PropertyDescriptor("emailAddress", beanClass, "getEmailAddress", "setEmailAddress");
      _emailAddress.setShortDescription("Action property triggering a request to DNSServer .");

      PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      // A null setter name makes this descriptor read-only, matching Mx, which exposes only
      // getMailServer.
      PropertyDescriptor _mailServer = new PropertyDescriptor("mailServer", beanClass, "getMailServer", null);
      _mailServer.setShortDescription("Mail server with lowest precedence value (lowest cost to reach).");

      PropertyDescriptor _requestId = new PropertyDescriptor("requestId", beanClass, "getRequestId", "setRequestId");
      _requestId.setShortDescription("Identifies each request.");
      _requestId.setHidden(true);

      PropertyDescriptor _status = new PropertyDescriptor("status", beanClass, "getStatus", null);
      _status.setShortDescription("Status of the request: empty while in progress, 'OK' or error message upon completition.");

      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      _timeout.setShortDescription("A timeout for the component.");

      // All nine descriptors are returned. If any accessor lookup above failed, control has
      // already jumped to the handler, so no partial array is produced.
      PropertyDescriptor[] pd = {_DNSPort, _DNSServer, _emailAddress, _localHost, _mailServer, _requestId, _status, _timeout, _about};

      return pd;
    }catch (IntrospectionException ex){
      // A null result tells the Introspector to derive the properties by reflection instead.
      ex.printStackTrace(); return null;
    }
  }

  /**
   * Wraps ClassNotFoundException as an Error, which the IntrospectionException handler does not
   * catch.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
      }
  }
}
