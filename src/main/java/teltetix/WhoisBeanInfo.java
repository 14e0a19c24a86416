/*
 * Describes teltetix.Whois to java.beans introspection, following the same pattern as the
 * Webupload BeanInfo. Static Class fields are filled lazily through classForName, getIcon maps
 * icon kinds to whois GIF resources, and getPropertyDescriptors binds each exposed property to
 * accessor methods looked up by name on the bean class. Renaming a Whois accessor breaks the list.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo for teltetix.Whois. About uses the shared AboutPropertyEditor, and firewallType has its
 * own editor.
 */
public class WhoisBeanInfo extends java.beans.SimpleBeanInfo {
 /**
  * Resolved once through the static cache. Construction fails with NoClassDefFoundError if
  * teltetix.Whois cannot be loaded.
  */
 Class beanClass = whoisClass == null ? (whoisClass = classForName("teltetix.Whois")) : whoisClass;
 /**
  * These static caches are separate from WebuploadBeanInfo's, so each BeanInfo loads
  * AboutPropertyEditor once for itself.
  */
 static Class whoisClass;
 static Class aboutPropertyEditorClass;
 static Class whoisFirewallTypePropertyEditorClass;

 /**
  * Any iconKind other than the four constants returns null, meaning no icon; loadImage also gives
  * null if the GIF resource is absent.
  */
 public Image getIcon(int iconKind) {
  switch (iconKind) {
   case BeanInfo.ICON_COLOR_16x16:
    return loadImage("img/gif16c/whois.gif");
   case BeanInfo.ICON_COLOR_32x32:
    return loadImage("img/gif32c/whois.gif");
   case BeanInfo.ICON_MONO_16x16:
    return loadImage("img/gif16bw/whois.gif");
   case BeanInfo.ICON_MONO_32x32:
    return loadImage("img/gif32bw/whois.gif");
  }

  return null;
 }

 /**
  * Builds fresh descriptors on every call; a missing or mistyped accessor throws
  * IntrospectionException and discards the whole list.
  */
 public PropertyDescriptor[] getPropertyDescriptors() {
  try {
   PropertyDescriptor propAbout = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
   propAbout.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
   PropertyDescriptor propDefaultServer = new PropertyDescriptor("defaultServer", beanClass, "getDefaultServer", "setDefaultServer");
   propDefaultServer.setShortDescription("The default server where to get registrar information from.");
   PropertyDescriptor propDomain = new PropertyDescriptor("domain", beanClass, "getDomain", "setDomain");
   propDomain.setShortDescription("The specific domain to request information about.");
   // The null setter name makes domainInfo read-only, matching Whois, which has only
   // getDomainInfo.
   PropertyDescriptor propDomainInfo = new PropertyDescriptor("domainInfo", beanClass, "getDomainInfo", null);
   propDomainInfo.setShortDescription("The information that returned by the Server .");
   // The setter is matched by name with one parameter of the getter's type byte[], so the
   // three-argument setFirewallData overload on Whois is not the write method.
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
   propFirewallType.setPropertyEditorClass(whoisFirewallTypePropertyEditorClass == null ? (whoisFirewallTypePropertyEditorClass = classForName("teltetix.WhoisFirewallTypePropertyEditor")) : whoisFirewallTypePropertyEditorClass);
   PropertyDescriptor propFirewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
   propFirewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
   PropertyDescriptor propLocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
   propLocalHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
   PropertyDescriptor propServer = new PropertyDescriptor("server", beanClass, "getServer", "setServer");
   propServer.setShortDescription("The server to request domain information from.");
   PropertyDescriptor propTimeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
   propTimeout.setShortDescription("A timeout for the component.");
   // Introspectors see properties in this order, with About last; a new descriptor takes effect
   // only once it is added here.
   PropertyDescriptor[] pds = new PropertyDescriptor[] {propDefaultServer, propDomain, propDomainInfo, propFirewallData, propFirewallHost, propFirewallPassword, propFirewallPort, propFirewallType, propFirewallUser, propLocalHost, propServer, propTimeout, propAbout};
   return pds;
  }catch (IntrospectionException e) {
   e.printStackTrace();
   return null;
  }
 }
 /**
  * Wraps ClassNotFoundException in NoClassDefFoundError, an Error that the IntrospectionException
  * handler does not catch, so it propagates to the caller.
  */
 static Class classForName(String name) {
  try {
   return Class.forName(name);
  }catch (ClassNotFoundException e) {
   throw new NoClassDefFoundError(e.getMessage());
  }
 }
}
