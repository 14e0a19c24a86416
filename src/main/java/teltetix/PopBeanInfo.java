/*
 * Describes the teltetix.Pop bean to JavaBeans introspection. getIcon picks one of four GIF
 * resources by icon kind. getPropertyDescriptors builds a descriptor for each exposed property,
 * ties it to accessor names on the Pop class and, for three of them, to a custom property editor
 * class. Those classes are resolved through loadClass and cached in static fields on first use, so
 * later BeanInfo instances reuse them. Neither method depends on the other having been called
 * first.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PopBeanInfo extends SimpleBeanInfo
{
   /**
    * Shared across instances; each starts null and is filled by the conditional assignments below
    * on first need. The updates are unsynchronized, so two threads may both call loadClass, which
    * resolves the same name through the same loader either way.
    */
   static Class popClass;
   static Class aboutPropertyEditorClass;
   static Class popActionPropertyEditorClass;
   static Class popFirewallTypePropertyEditorClass;
   /**
    * This is resolved when the BeanInfo is constructed, so a missing teltetix.Pop fails here with
    * NoClassDefFoundError.
    */
   Class beanClass = (popClass == null) ? (popClass = loadClass("teltetix.Pop")) : popClass;

   /**
    * Maps each of the four BeanInfo icon kinds to a GIF path, which SimpleBeanInfo.loadImage
    * resolves as a resource relative to this class. Any other kind, or an image that cannot be
    * found, gives null, meaning no icon.
    */
   public Image getIcon(int iconKind)
   {
      switch (iconKind)
      {
         case BeanInfo.ICON_COLOR_16x16:
            return loadImage("img/gif16c/pop.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return loadImage("img/gif32c/pop.gif");
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("img/gif16bw/pop.gif");
         case BeanInfo.ICON_MONO_32x32:
            return loadImage("img/gif32bw/pop.gif");
      }
      return null;
   }
   /**
    * Each PropertyDescriptor constructor looks up the named read and write methods on beanClass by
    * reflection. A single name that Pop does not declare raises IntrospectionException and aborts
    * the whole list, not just that property.
    */
   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         PropertyDescriptor aboutPD = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
         // If the editor class cannot be loaded, NoClassDefFoundError escapes this method, because
         // the catch below handles only IntrospectionException.
         aboutPD.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
         PropertyDescriptor actionPD = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
         actionPD.setShortDescription("An action code for the component.");
         actionPD.setPropertyEditorClass(popActionPropertyEditorClass == null ? (popActionPropertyEditorClass = loadClass("teltetix.PopActionPropertyEditor")) : popActionPropertyEditorClass);
         // A null read-method name makes command write-only. setHidden keeps it off ordinary
         // property sheets while code can still call setCommand.
         PropertyDescriptor commandPD = new PropertyDescriptor("command", beanClass, null, "setCommand");
         commandPD.setShortDescription("Can be used to send additional commands directly to the POP server.");
         commandPD.setHidden(true);
         // Read-only, since only isConnected is looked up; connection state cannot be set through
         // the bean.
         PropertyDescriptor connectedPD = new PropertyDescriptor("connected", beanClass, "isConnected", null);
         connectedPD.setShortDescription("Shows whether the component is connected.");
         connectedPD.setHidden(true);
         PropertyDescriptor firewallDataPD = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
         firewallDataPD.setShortDescription("Used to send other data to firewall.");
         firewallDataPD.setHidden(true);
         firewallDataPD.setHidden(true);
         PropertyDescriptor firewallHostPD = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
         firewallHostPD.setShortDescription("Name or IP address of firewall (optional).");
         PropertyDescriptor firewallPasswordPD = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
         firewallPasswordPD.setShortDescription("A password if authentication is to be used connecting through the firewall.");
         PropertyDescriptor firewallPortPD = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
         firewallPortPD.setShortDescription("Port of the firewall to connect to.");
         PropertyDescriptor firewallTypePD = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
         firewallTypePD.setShortDescription("Determines the type of firewall to connect through.");
         // The editor shows the integer codes 0 to 3 as names, so a builder offers a choice list
         // instead of a bare number.
         firewallTypePD.setPropertyEditorClass(popFirewallTypePropertyEditorClass == null ? (popFirewallTypePropertyEditorClass = loadClass("teltetix.PopFirewallTypePropertyEditor")) : popFirewallTypePropertyEditorClass);
         PropertyDescriptor firewallUserPD = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
         firewallUserPD.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
         PropertyDescriptor lastReplyPD = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
         lastReplyPD.setShortDescription("The last reply from the server.");
         PropertyDescriptor localFilePD = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
         localFilePD.setShortDescription("The path to a local file for downloading the message body.  If the file exists, it is overwritten. (optional)");
         PropertyDescriptor localHostPD = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
         localHostPD.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
         PropertyDescriptor mailPortPD = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
         mailPortPD.setShortDescription("The server port for POP (default 110).");
         mailPortPD.setHidden(true);
         PropertyDescriptor mailServerPD = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
         mailServerPD.setShortDescription("The name or address of a mail server (internet post office server).");
         PropertyDescriptor maxLineLengthPD = new PropertyDescriptor("maxLineLength", beanClass, "getMaxLineLength", "setMaxLineLength");
         maxLineLengthPD.setShortDescription("The maximum expected length for message lines.");
         PropertyDescriptor maxLinesPD = new PropertyDescriptor("maxLines", beanClass, "getMaxLines", "setMaxLines");
         maxLinesPD.setShortDescription("The maximum number of message lines beside headers to retrieve.");
         PropertyDescriptor messageCountPD = new PropertyDescriptor("messageCount", beanClass, "getMessageCount", null);
         messageCountPD.setShortDescription("The number of messages waiting in the mailbox.");
         PropertyDescriptor messageHeadersPD = new PropertyDescriptor("messageHeaders", beanClass, "getMessageHeaders", null);
         messageHeadersPD.setShortDescription("The full headers of the message as retrieved from the server.");
         PropertyDescriptor messageNumberPD = new PropertyDescriptor("messageNumber", beanClass, "getMessageNumber", "setMessageNumber");
         messageNumberPD.setShortDescription("Current (selected) message.");
         PropertyDescriptor messageSizePD = new PropertyDescriptor("messageSize", beanClass, "getMessageSize", null);
         messageSizePD.setShortDescription("The size in bytes of the current message.");
         PropertyDescriptor messageTextPD = new PropertyDescriptor("messageText", beanClass, "getMessageText", null);
         messageTextPD.setShortDescription("The full text of the message as retrieved from the server.");
         PropertyDescriptor messageUIDPD = new PropertyDescriptor("messageUID", beanClass, "getMessageUID", null);
         messageUIDPD.setShortDescription("The unique id of the message as specified by the server.");
         PropertyDescriptor passwordPD = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
         passwordPD.setShortDescription("The password for the mailbox user.");
         PropertyDescriptor timeoutPD = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
         timeoutPD.setShortDescription("A timeout for the component.");
         PropertyDescriptor totalSizePD = new PropertyDescriptor("totalSize", beanClass, "getTotalSize", null);
         totalSizePD.setShortDescription("Cumulative size in bytes of messages in the mailbox (including headers).");
         PropertyDescriptor userPD = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
         userPD.setShortDescription("The user id for the mailbox.");
         // The array order is the order the Introspector receives. aboutPD was built first but is
         // listed last. The array holds 27 descriptors.
         return new PropertyDescriptor[] {actionPD, commandPD, connectedPD, firewallDataPD, firewallHostPD, firewallPasswordPD, firewallPortPD, firewallTypePD, firewallUserPD, lastReplyPD, localFilePD, localHostPD, mailPortPD, mailServerPD, maxLineLengthPD, maxLinesPD, messageCountPD, messageHeadersPD, messageNumberPD, messageSizePD, messageTextPD, messageUIDPD, passwordPD, timeoutPD, totalSizePD, userPD, aboutPD};
      }
      catch (IntrospectionException e)
      {
         e.printStackTrace();
      }
      // Reached only after an IntrospectionException. A null result makes the Introspector fall
      // back to reflection on Pop, which loses every description, hidden flag and editor set
      // above.
      return null;
   }
   // Load a Class from a String.
   static Class loadClass(String str)
   {
      try
      {
         return Class.forName(str);
      }
      catch (ClassNotFoundException e)
      {
         // Turns the checked ClassNotFoundException into an unchecked error with the same message,
         // so the field initializer and the conditional expressions above can call this without
         // try blocks.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
