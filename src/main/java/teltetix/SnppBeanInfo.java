/*
 * Supplies JavaBeans introspection data for the teltetix.Snpp class. It gives icons for the four
 * standard icon kinds and one descriptor per property, holding its accessor names, a short
 * description, a hidden flag and, for three properties, a custom editor class. The bean class and
 * the editor classes are looked up by name once and kept in static fields, so later instances and
 * calls reuse the same Class objects. A failed lookup surfaces as NoClassDefFoundError. An
 * accessor missing from the bean class makes getPropertyDescriptors return null.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SnppBeanInfo extends SimpleBeanInfo {

/**
 * Runs for each new instance against the shared static cache: the first instance loads
 * teltetix.Snpp and stores it, and later instances reuse the stored Class. Because this runs
 * during construction, a bean class that cannot be found makes creating this BeanInfo throw
 * NoClassDefFoundError.
 */
Class beanClass = (snppClassCache==null) ? (snppClassCache=classForName("teltetix.Snpp")):snppClassCache;
/**
 * Static caches filled lazily by the first lookup that needs them; null means the class has not
 * been looked up yet.
 */
static Class snppClassCache;
static Class aboutEditorClass;
static Class actionEditorClass;
static Class firewallTypeEditorClass;

/**
 * Images go through SimpleBeanInfo.loadImage, which resolves the path relative to this class and
 * returns null when the image cannot be loaded. Any iconType other than the four listed also
 * returns null.
 */
public Image getIcon(int iconType) {
  switch (iconType) {
    case BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/snpp.gif");
    case BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/snpp.gif");
    case BeanInfo.ICON_MONO_16x16: return loadImage("img/gif16bw/snpp.gif");
    case BeanInfo.ICON_MONO_32x32: return loadImage("img/gif32bw/snpp.gif");
  }
  return null;
}

public PropertyDescriptor[] getPropertyDescriptors() {
  try {
    
    // Each PropertyDescriptor constructor checks the named read and write methods against
    // beanClass and throws IntrospectionException if one is absent. The About editor class is
    // looked up once and cached like the others.
    PropertyDescriptor pd_About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
    pd_About.setPropertyEditorClass(aboutEditorClass==null ? (aboutEditorClass=classForName("teltetix.AboutPropertyEditor")):aboutEditorClass);
    PropertyDescriptor pd_action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
    pd_action.setShortDescription("An action code for the component.");
    pd_action.setPropertyEditorClass(actionEditorClass==null ? (actionEditorClass=classForName("teltetix.SnppActionPropertyEditor")):actionEditorClass);
    PropertyDescriptor pd_callerId = new PropertyDescriptor("callerId", beanClass, "getCallerId", "setCallerId");
    pd_callerId.setShortDescription("The id of the caller.");
    // Passing null as the read method makes command write-only, and it is hidden from ordinary
    // property lists.
    PropertyDescriptor pd_command = new PropertyDescriptor("command", beanClass, null, "setCommand");
    pd_command.setShortDescription("Can be used to send additional commands directly to the SNPP server.");
    pd_command.setHidden(true);
    // Passing null as the write method makes connected read-only; lastReply below is read-only in
    // the same way.
    PropertyDescriptor pd_connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
    pd_connected.setShortDescription("Shows whether the component is connected.");
    pd_connected.setHidden(true);
    PropertyDescriptor pd_firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
    pd_firewallData.setShortDescription("Used to send other data to firewall.");
    pd_firewallData.setHidden(true);
    pd_firewallData.setHidden(true);
    PropertyDescriptor pd_firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
    pd_firewallHost.setShortDescription("Name or IP address of firewall (optional).");
    PropertyDescriptor pd_firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
    pd_firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");
    PropertyDescriptor pd_firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
    pd_firewallPort.setShortDescription("Port of the firewall to connect to.");
    PropertyDescriptor pd_firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
    pd_firewallType.setShortDescription("Determines the type of firewall to connect through.");
    // This editor shows the numbers 0 to 3 as fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 and converts
    // the names back to numbers.
    pd_firewallType.setPropertyEditorClass(firewallTypeEditorClass==null ? (firewallTypeEditorClass=classForName("teltetix.SnppFirewallTypePropertyEditor")):firewallTypeEditorClass);
    PropertyDescriptor pd_firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
    pd_firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
    PropertyDescriptor pd_lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
    pd_lastReply.setShortDescription("The last reply from the server.");
    PropertyDescriptor pd_localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
    pd_localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
    PropertyDescriptor pd_message = new PropertyDescriptor("message", beanClass, "getMessage", "setMessage");
    pd_message.setShortDescription("The message being sent (alphanumeric).");
    PropertyDescriptor pd_pagerId = new PropertyDescriptor("pagerId", beanClass, "getPagerId", "setPagerId");
    pd_pagerId.setShortDescription("The id number of the pager sending a Message to.");
    PropertyDescriptor pd_serverName = new PropertyDescriptor("serverName", beanClass, "getServerName", "setServerName");
    pd_serverName.setShortDescription("The name or address of the SNPP server.");
    PropertyDescriptor pd_serverPort = new PropertyDescriptor("serverPort", beanClass, "getServerPort", "setServerPort");
    pd_serverPort.setShortDescription("The server port for SNPP (default 444).");
    // serverPort is hidden from tools but keeps both its getter and its setter.
    pd_serverPort.setHidden(true);
    PropertyDescriptor pd_timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
    pd_timeout.setShortDescription("A timeout for the component.");
    // About is built first but placed last in the returned array; the other descriptors keep their
    // creation order.
    PropertyDescriptor[] pds = new PropertyDescriptor[] {pd_action, pd_callerId, pd_command, pd_connected, pd_firewallData, pd_firewallHost, pd_firewallPassword, pd_firewallPort, pd_firewallType, pd_firewallUser, pd_lastReply, pd_localHost, pd_message, pd_pagerId, pd_serverName, pd_serverPort, pd_timeout, pd_About};
    return pds;
  } catch (IntrospectionException e) {
    // One missing accessor discards the whole array. The null result is what SimpleBeanInfo
    // callers read as a request to find properties by automatic analysis instead.
    e.printStackTrace();
    return null;
  }
}

/**
 * Converts the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
 * the lookup can sit inside field initialisers and conditional expressions without a try block.
 * Only the original exception's message is carried over.
 */
static Class classForName(String s) {
  try {
    return Class.forName(s);
  } catch(ClassNotFoundException e) {
    throw new java.lang.NoClassDefFoundError(e.getMessage());
  }
}

}
