/*
 * Describes the Rshell bean to JavaBeans introspection by supplying icons and an explicit list of
 * property descriptors, each bound to Rshell accessors by method name. The bean class and the two
 * custom editor classes are looked up by name through classForName and cached in static fields, so
 * each lookup happens once and is then reused. Tools may call getIcon and getPropertyDescriptors
 * independently and in any order once an instance exists.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RshellBeanInfo extends SimpleBeanInfo {

  /**
   * Resolves teltetix.Rshell once into the static cache and reuses it for every later instance; a
   * missing class surfaces as NoClassDefFoundError from classForName.
   */
  Class beanClass = ((rshellClass == null) ? (rshellClass = classForName("teltetix.Rshell")) : rshellClass);
  /**
   * Static cache for the resolved Rshell class, shared by every RshellBeanInfo instance; it stays
   * null until the first instance is created.
   */
  static Class rshellClass;

  /**
   * Filled the first time getPropertyDescriptors runs, then reused by later calls and by other
   * instances.
   */
  static Class aboutPropertyEditorClass;
  /**
   * The same kind of cache, for the editor attached to the firewallType descriptor.
   */
  static Class rshellFirewallTypePropertyEditorClass;

  /**
   * Maps each of the four standard BeanInfo icon kinds, colour or mono at 16 or 32 pixels, to a
   * GIF path; loadImage resolves the path relative to this class and yields null if the resource
   * is absent.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/rshell.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/rshell.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/rshell.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/rshell.gif");
    }
    // Any other iconKind value has no icon, and null is how BeanInfo reports that.
    return null;
  }

  /**
   * Each descriptor names its getter and setter explicitly, so a renamed or missing accessor on
   * Rshell raises IntrospectionException and the whole array is lost, not just that entry.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // Attaches the custom About editor, resolved through classForName on first use and cached
      // afterwards.
      about.setPropertyEditorClass((aboutPropertyEditorClass == null) ? (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);

      // A null setter name makes the property read-only; connected and errorMessage are built the
      // same way.
      PropertyDescriptor bytesSent = new PropertyDescriptor("bytesSent", beanClass, "getBytesSent", null);
      bytesSent.setShortDescription("The number of bytes actually sent after an assignment to Stdin.");
      bytesSent.setHidden(true);

      PropertyDescriptor command = new PropertyDescriptor("command", beanClass, "getCommand", "setCommand");
      command.setShortDescription("The command to be sent to the remote host.");

      PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
      connected.setShortDescription("Shows whether the component is connected.");
      connected.setHidden(true);

      PropertyDescriptor enableStderr = new PropertyDescriptor("enableStderr", beanClass, "isEnableStderr", "setEnableStderr");
      enableStderr.setShortDescription("Enables or disables secondary (stderr) stream.");

      PropertyDescriptor EOL = new PropertyDescriptor("EOL", beanClass, "getEOL", "setEOL");
      EOL.setShortDescription("Used to break the stdout data stream into chunks separated by its value.");
      // Hidden properties stay in the returned array and keep their accessors; the flag only tells
      // tools not to show them by default.
      EOL.setHidden(true);
      EOL.setHidden(true);

      PropertyDescriptor errEOL = new PropertyDescriptor("errEOL", beanClass, "getErrEOL", "setErrEOL");
      errEOL.setShortDescription("Used to break the stderr data stream into chunks separated by its value.");
      errEOL.setHidden(true);
      errEOL.setHidden(true);

      PropertyDescriptor errorMessage = new PropertyDescriptor("errorMessage", beanClass, "getErrorMessage", null);
      errorMessage.setShortDescription("The error message returned when any of the steps prior to command execution fail.");

      PropertyDescriptor firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
      firewallData.setShortDescription("Used to send other data to firewall.");
      firewallData.setHidden(true);
      firewallData.setHidden(true);

      PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHost.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");

      PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPort.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // Attaches the editor that shows the integer firewall type as fwNone through fwSOCKS5, the
      // values 0 to 3.
      firewallType.setPropertyEditorClass((rshellFirewallTypePropertyEditorClass == null) ? (rshellFirewallTypePropertyEditorClass = classForName("teltetix.RshellFirewallTypePropertyEditor")) : rshellFirewallTypePropertyEditorClass);

      PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      PropertyDescriptor localPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
      localPort.setShortDescription("The TCP port in the local host where the component binds.");
      localPort.setHidden(true);

      PropertyDescriptor localUser = new PropertyDescriptor("localUser", beanClass, "getLocalUser", "setLocalUser");
      localUser.setShortDescription("The id of the user on the local machine.");

      PropertyDescriptor maxLineLength = new PropertyDescriptor("maxLineLength", beanClass, "getMaxLineLength", "setMaxLineLength");
      maxLineLength.setShortDescription("The maximum amount of data to accumulate when no EOL is found.");

      PropertyDescriptor remoteHost = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");
      remoteHost.setShortDescription("The address of the remote host.  Domain names are resolved to IP addresses.");

      PropertyDescriptor remotePort = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");
      remotePort.setShortDescription("The remote shell service port (default is 514).");
      remotePort.setHidden(true);

      PropertyDescriptor remoteUser = new PropertyDescriptor("remoteUser", beanClass, "getRemoteUser", "setRemoteUser");
      remoteUser.setShortDescription("The id of the user on the remote host.");

      PropertyDescriptor stderrPort = new PropertyDescriptor("stderrPort", beanClass, "getStderrPort", "setStderrPort");
      stderrPort.setShortDescription("The local port where the remote systems sends the stderr stream.");
      stderrPort.setHidden(true);

      // A null getter name makes stdin write-only: tools can assign data to it but can never read
      // it back.
      PropertyDescriptor stdin = new PropertyDescriptor("stdin", beanClass, null, "setStdin");
      stdin.setShortDescription("A string of data to be sent to the remote host while connected.");
      stdin.setHidden(true);
      stdin.setHidden(true);

      PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeout.setShortDescription("A timeout for the component.");

      // About is built first but placed last in the array.
      return new PropertyDescriptor[] { bytesSent, command, connected, enableStderr, EOL, errEOL, errorMessage, firewallData, firewallHost, firewallPassword, firewallPort, firewallType, firewallUser, localHost, localPort, localUser, maxLineLength, remoteHost, remotePort, remoteUser, stderrPort, stdin, timeout, about, };
    } catch (IntrospectionException e) {
      e.printStackTrace();
      // Null from getPropertyDescriptors tells the Introspector to fall back to its own
      // reflection-based analysis of Rshell instead of this explicit list.
      return null;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the field
   * initializer and the editor lookups need no try block, and the IntrospectionException catch in
   * getPropertyDescriptors does not intercept it.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
