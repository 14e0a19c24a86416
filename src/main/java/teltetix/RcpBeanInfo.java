/*
 * Describes the teltetix.Rcp bean to JavaBeans builder tools through the SimpleBeanInfo hooks.
 * getIcon picks one of four image resources by icon kind. getPropertyDescriptors builds a fixed
 * set of named properties, each tied to a getter and setter on the bean class and given a short
 * description, a hidden flag or, for four of them, a custom editor class. Each class is looked up
 * by name through loadClass and kept in a static field the first time it is needed, so later
 * instances and calls reuse it instead of searching again.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RcpBeanInfo extends SimpleBeanInfo {

   /**
    * Loads teltetix.Rcp on the first instance and caches it in rcpClass, so later instances skip
    * the lookup. Static fields are initialized before this instance initializer runs, so reading
    * rcpClass here is valid.
    */
   Class beanClass = rcpClass == null ? (rcpClass=loadClass("teltetix.Rcp")) : rcpClass;

   /**
    * Shared by all instances; null until the first instance's initializer loads teltetix.Rcp.
    */
   static Class rcpClass;
   /**
    * Editor classes for the About, action, firewallType and protocol properties, each loaded on
    * the first getPropertyDescriptors call and reused after.
    */
   static Class aboutEditorClass;
   static Class actionEditorClass;
   static Class firewallTypeEditorClass;
   static Class protocolEditorClass;

   /**
    * Maps the four standard BeanInfo icon kinds to GIF resources, 16 or 32 pixels in colour or
    * monochrome; loadImage resolves each path as a resource relative to this class, so the img
    * folders must sit beside it in the package.
    */
   public Image getIcon(int iconKind)
   {
      switch(iconKind)
      {
         case BeanInfo.ICON_COLOR_16x16:
            return loadImage("img/gif16c/rcp.gif");

         case BeanInfo.ICON_COLOR_32x32:
            return loadImage("img/gif32c/rcp.gif");

         case BeanInfo.ICON_MONO_16x16:
            return loadImage("img/gif16bw/rcp.gif");

         case BeanInfo.ICON_MONO_32x32:
            return loadImage("img/gif32bw/rcp.gif");
      }
      // Any other iconKind value gets no icon.
      return null;
   }

   /**
    * Builds fresh descriptors on every call; only the editor classes are cached between calls.
    */
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {

         // The PropertyDescriptor constructor looks up the named getter and setter on beanClass
         // and throws IntrospectionException if either is missing, which ends the whole method in
         // the catch below.
         PropertyDescriptor pAbout = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
         // Attaches the editor class, loading it by name only while aboutEditorClass is still
         // null.
         pAbout.setPropertyEditorClass((aboutEditorClass==null) ? (aboutEditorClass=loadClass("teltetix.AboutPropertyEditor")) : (aboutEditorClass));

         PropertyDescriptor pAction = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
         pAction.setShortDescription("An action code for the control.");
         pAction.setPropertyEditorClass((actionEditorClass==null) ? (actionEditorClass=loadClass("teltetix.RcpActionPropertyEditor")) : (actionEditorClass));
         PropertyDescriptor pEnableStderr = new PropertyDescriptor("enableStderr", beanClass, "isEnableStderr", "setEnableStderr");
         pEnableStderr.setShortDescription("Enables or disables secondary (stderr) stream.");
         PropertyDescriptor pFileMode = new PropertyDescriptor("fileMode", beanClass, "getFileMode", "setFileMode");
         pFileMode.setShortDescription("The file mode for the RemoteFile .");
         PropertyDescriptor pFirewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
         pFirewallData.setShortDescription("Used to send other data to firewall.");
         // Hidden properties stay in the array, but builder tools are told not to show them to
         // users.
         pFirewallData.setHidden(true);
         pFirewallData.setHidden(true);
         PropertyDescriptor pFirewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
         pFirewallHost.setShortDescription("Name or IP address of firewall (optional).");
         PropertyDescriptor pFirewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
         pFirewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");
         PropertyDescriptor pFirewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
         pFirewallPort.setShortDescription("Port of the firewall to connect to.");
         PropertyDescriptor pFirewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
         pFirewallType.setShortDescription("Determines the type of firewall to connect through.");
         // Its editor shows the four firewall type names instead of raw integers.
         pFirewallType.setPropertyEditorClass((firewallTypeEditorClass==null) ? (firewallTypeEditorClass=loadClass("teltetix.RcpFirewallTypePropertyEditor")) : (firewallTypeEditorClass));
         PropertyDescriptor pFirewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
         pFirewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
         PropertyDescriptor pLocalFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
         pLocalFile.setShortDescription("The file on the local host.");
         PropertyDescriptor pLocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
         pLocalHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
         PropertyDescriptor pLocalPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
         pLocalPort.setShortDescription("The TCP port in the local host where the component binds.");
         pLocalPort.setHidden(true);
         PropertyDescriptor pPassword = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
         pPassword.setShortDescription("The password associated with User .");
         PropertyDescriptor pProtocol = new PropertyDescriptor("protocol", beanClass, "getProtocol", "setProtocol");
         pProtocol.setShortDescription("Sets the protocol to use for the transfer.");
         // Its editor maps the integer protocol to the names protRexec and protRshell.
         pProtocol.setPropertyEditorClass((protocolEditorClass==null) ? (protocolEditorClass=loadClass("teltetix.RcpProtocolPropertyEditor")) : (protocolEditorClass));
         PropertyDescriptor pRemoteFile = new PropertyDescriptor("remoteFile", beanClass, "getRemoteFile", "setRemoteFile");
         pRemoteFile.setShortDescription("The file on the remote host.");
         PropertyDescriptor pRemoteHost = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");
         pRemoteHost.setShortDescription("The remote host to connect to.");
         PropertyDescriptor pRemotePort = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");
         pRemotePort.setShortDescription("The port for the service (REXEC or RSHELL).");
         pRemotePort.setHidden(true);
         PropertyDescriptor pStderrPort = new PropertyDescriptor("stderrPort", beanClass, "getStderrPort", "setStderrPort");
         pStderrPort.setShortDescription("The local port where the remote systems sends the stderr stream.");
         pStderrPort.setHidden(true);
         PropertyDescriptor pTimeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
         pTimeout.setShortDescription("A timeout for the component.");
         PropertyDescriptor pUser = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
         pUser.setShortDescription("The identification of the remote user for a transfer.");
         // Twenty-one descriptors, in the order tools receive them; pAbout is created first but
         // placed last.
         PropertyDescriptor rv[] = {pAction, pEnableStderr, pFileMode, pFirewallData, pFirewallHost, pFirewallPassword, pFirewallPort, pFirewallType, pFirewallUser, pLocalFile, pLocalHost, pLocalPort, pPassword, pProtocol, pRemoteFile, pRemoteHost, pRemotePort, pStderrPort, pTimeout, pUser, pAbout};
         return rv;
      }
      catch (IntrospectionException e)
      {
         // On an introspection failure no partial list is returned; null tells the Introspector to
         // fall back to its own reflection for properties.
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Turns a missing class into NoClassDefFoundError carrying the same message; being an Error, it
    * passes through the IntrospectionException catch in getPropertyDescriptors and through the
    * field initializer unchecked.
    */
   static Class loadClass(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError (e.getMessage ());
      }
   }

}
