/*
 * Describes the teltetix.Imap bean to JavaBeans introspection and builder tools. The bean class
 * and three custom property editors are found by name through loadClass and cached in static
 * fields, so a missing bean class surfaces as NoClassDefFoundError when an instance is created.
 * getPropertyDescriptors fills a fixed 48-slot array, with each descriptor binding a property name
 * to getter and setter names on the bean. getIcon maps the four standard icon kinds to GIF
 * resources.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Supplies JavaBeans metadata for teltetix.Imap: four icons and 48 property descriptors. The bean
 * and editor classes are looked up by name at run time.
 */
public class ImapBeanInfo extends SimpleBeanInfo {
   /**
    * Runs on every instance creation, but only the first one calls loadClass; later instances
    * reuse the class cached in imapClass. Every descriptor below looks up its methods on this
    * class.
    */
   Class beanClass = (imapClass == (null)) ? imapClass = loadClass("teltetix.Imap") : imapClass;
   /**
    * Shared cache for the bean class, null until the first instance of this BeanInfo is created.
    */
   static Class imapClass;
   /**
    * Editor class caches, each filled the first time getPropertyDescriptors needs it and kept for
    * the life of the class.
    */
   static Class aboutEditorClass;
   static Class actionEditorClass;
   static Class firewallTypeEditorClass;

   /**
    * Returns the image for one of the four BeanInfo icon constants; any other kind falls through
    * the switch and yields null. loadImage resolves each path as a resource relative to this
    * class, so the GIFs must be packaged under img/ beside it.
    */
   public Image getIcon(int iconKind) {
      switch (iconKind) {
         case BeanInfo.ICON_COLOR_16x16:
            return loadImage("img/gif16c/imap.gif");
         case BeanInfo.ICON_COLOR_32x32:
            return loadImage("img/gif32c/imap.gif");
         case BeanInfo.ICON_MONO_16x16:
            return loadImage("img/gif16bw/imap.gif");
         case BeanInfo.ICON_MONO_32x32:
            return loadImage("img/gif32bw/imap.gif");
      }
      return null;
   }

   /**
    * All descriptors are built in one try block. Each constructor looks up the named getter and
    * setter on beanClass and throws IntrospectionException if one is absent, so a single renamed
    * bean method makes the whole call return null rather than a partial array. A null read name
    * makes a property write-only, and a null write name makes it read-only.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
      PropertyDescriptor[] pds = null;
      PropertyDescriptor ap = null;
      try {
         // Fixed size: slots 0 to 46 hold the properties in name order and slot 47 holds About.
         // Adding a property means enlarging the array and renumbering the slots after it, or a
         // null entry or an out-of-range store results.
         pds = new PropertyDescriptor[48];

         // About (placed last in the returned array)
         ap = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
         // About has a custom editor but no short description; the editor class is loaded on first
         // use and then taken from aboutEditorClass.
         ap.setPropertyEditorClass((aboutEditorClass == (null)) ? aboutEditorClass = loadClass("teltetix.AboutPropertyEditor") : aboutEditorClass);
         pds[47] = ap;

         // action
         ap = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
         ap.setShortDescription("An action code for the component.");
         // The action property is edited through ImapActionPropertyEditor instead of the default
         // editor for its type.
         ap.setPropertyEditorClass((actionEditorClass == (null)) ? actionEditorClass = loadClass("teltetix.ImapActionPropertyEditor") : actionEditorClass);
         pds[0] = ap;

         // command
         ap = new PropertyDescriptor("command", beanClass, null, "setCommand");
         ap.setShortDescription("Can be used to send additional commands directly to the IMAP server.");
         ap.setHidden(true);
         pds[1] = ap;

         // connected
         ap = new PropertyDescriptor("connected", beanClass, "isConnected", null);
         ap.setShortDescription("Shows whether the component is connected.");
         ap.setHidden(true);
         pds[2] = ap;

         // endByte
         ap = new PropertyDescriptor("endByte", beanClass, "getEndByte", "setEndByte");
         ap.setShortDescription("The byte index where to end the transfer.");
         ap.setHidden(true);
         pds[3] = ap;

         // firewallData
         ap = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
         ap.setShortDescription("Used to send other data to firewall.");
         ap.setHidden(true);
         ap.setHidden(true);
         pds[4] = ap;

         // firewallHost
         ap = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
         ap.setShortDescription("Name or IP address of firewall (optional).");
         pds[5] = ap;

         // firewallPassword
         ap = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
         ap.setShortDescription("A password if authentication is to be used connecting through the firewall.");
         pds[6] = ap;

         // firewallPort
         ap = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
         ap.setShortDescription("Port of the firewall to connect to.");
         pds[7] = ap;

         // firewallType
         ap = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
         ap.setShortDescription("Determines the type of firewall to connect through.");
         // firewallType uses ImapFirewallTypePropertyEditor, which offers the names fwNone through
         // fwSOCKS5 and stores the matching int 0 to 3.
         ap.setPropertyEditorClass((firewallTypeEditorClass == (null)) ? firewallTypeEditorClass = loadClass("teltetix.ImapFirewallTypePropertyEditor") : firewallTypeEditorClass);
         pds[8] = ap;

         // firewallUser
         ap = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
         ap.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
         pds[9] = ap;

         // lastReply
         ap = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
         ap.setShortDescription("The last reply from the server.");
         pds[10] = ap;

         // localFile
         ap = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
         ap.setShortDescription("The path to a local file for downloading the message body.  If the file exists, it is overwritten (optional).");
         pds[11] = ap;

         // localHost
         ap = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
         ap.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
         pds[12] = ap;

         // mailbox
         ap = new PropertyDescriptor("mailbox", beanClass, "getMailbox", "setMailbox");
         ap.setShortDescription("Name of the mailbox selected on the server.");
         pds[13] = ap;

         // mailboxFlags
         ap = new PropertyDescriptor("mailboxFlags", beanClass, "getMailboxFlags", null);
         ap.setShortDescription("Defined flags in the selected mailbox.");
         ap.setHidden(true);
         pds[14] = ap;

         // MailPort
         ap = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
         ap.setShortDescription("The port of the IMAP server (default is 143).");
         ap.setHidden(true);
         pds[15] = ap;

         // MailServer
         ap = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
         ap.setShortDescription("The name or address of the mail server (IMAP server).");
         pds[16] = ap;

         // messageBCc
         IndexedPropertyDescriptor iap = new IndexedPropertyDescriptor("messageBCc", beanClass, null, null, "getMessageBCc", null);
         iap.setShortDescription("Array property with the list of BCc recipients of the message.");
         iap.setHidden(true);
         pds[17] = iap;

         // messageCc
         iap = new IndexedPropertyDescriptor("messageCc", beanClass, null, null, "getMessageCc", null);
         iap.setShortDescription("Array property with the list of Cc recipients of the message.");
         iap.setHidden(true);
         pds[18] = iap;

         // messageContentEncoding
         ap = new PropertyDescriptor("messageContentEncoding", beanClass, "getMessageContentEncoding", null);
         ap.setShortDescription("The ContentEncoding of the selected message.");
         ap.setHidden(true);
         pds[19] = ap;

         // messageContentType
         ap = new PropertyDescriptor("messageContentType", beanClass, "getMessageContentType", null);
         ap.setShortDescription("The ContentType of the message.");
         ap.setHidden(true);
         pds[20] = ap;

         // messageCount
         ap = new PropertyDescriptor("messageCount", beanClass, "getMessageCount", null);
         ap.setShortDescription("The total number of messages on the Mailbox .");
         pds[21] = ap;

         // messageDate
         ap = new PropertyDescriptor("messageDate", beanClass, "getMessageDate", null);
         ap.setShortDescription("The time the message was created.");
         ap.setHidden(true);
         pds[22] = ap;

         // messageDeliveryTime
         ap = new PropertyDescriptor("messageDeliveryTime", beanClass, "getMessageDeliveryTime", null);
         ap.setShortDescription("The time the message was delivered to the mail server.");
         ap.setHidden(true);
         pds[23] = ap;

         // messageFlags
         ap = new PropertyDescriptor("messageFlags", beanClass, "getMessageFlags", "setMessageFlags");
         ap.setShortDescription("Flags of the current message.");
         ap.setHidden(true);
         pds[24] = ap;

         // messageFrom
         ap = new PropertyDescriptor("messageFrom", beanClass, "getMessageFrom", null);
         ap.setShortDescription("The address of the author of the message.");
         ap.setHidden(true);
         pds[25] = ap;

         // messageHeaders
         ap = new PropertyDescriptor("messageHeaders", beanClass, "getMessageHeaders", "setMessageHeaders");
         ap.setShortDescription("RFC822-encoded headers of the message.");
         ap.setHidden(true);
         pds[26] = ap;

         // messageId
         ap = new PropertyDescriptor("messageId", beanClass, "getMessageId", null);
         ap.setShortDescription("The message id of the current message.");
         ap.setHidden(true);
         pds[27] = ap;

         // messageInReplyTo
         ap = new PropertyDescriptor("messageInReplyTo", beanClass, "getMessageInReplyTo", null);
         ap.setShortDescription("The unique message ID of the message this one is in reply to.");
         ap.setHidden(true);
         pds[28] = ap;

         // messageNetId
         ap = new PropertyDescriptor("messageNetId", beanClass, "getMessageNetId", null);
         ap.setShortDescription("The globally unique id of the message.");
         ap.setHidden(true);
         pds[29] = ap;

         // messageReplyTo
         ap = new PropertyDescriptor("messageReplyTo", beanClass, "getMessageReplyTo", null);
         ap.setShortDescription("Email address(s) where replies to the message should be sent.");
         ap.setHidden(true);
         pds[30] = ap;

         // messageSender
         ap = new PropertyDescriptor("messageSender", beanClass, "getMessageSender", null);
         ap.setShortDescription("The address of the sender of the message.");
         ap.setHidden(true);
         pds[31] = ap;

         // messageSet
         ap = new PropertyDescriptor("messageSet", beanClass, "getMessageSet", "setMessageSet");
         ap.setShortDescription("The set of messages to operate on.");
         pds[32] = ap;

         // messageSize
         ap = new PropertyDescriptor("messageSize", beanClass, "getMessageSize", null);
         ap.setShortDescription("The size of the selected message.");
         ap.setHidden(true);
         pds[33] = ap;

         // messageSubject
         ap = new PropertyDescriptor("messageSubject", beanClass, "getMessageSubject", null);
         ap.setShortDescription("The subject of the message.");
         ap.setHidden(true);
         pds[34] = ap;

         // messageText
         ap = new PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
         ap.setShortDescription("The body of the retrieved message");
         ap.setHidden(true);
         pds[35] = ap;

         // messageTo
         iap = new IndexedPropertyDescriptor("messageTo", beanClass, null, null, "getMessageTo", null);
         iap.setShortDescription("Array property with the list of direct recipients of the message.");
         iap.setHidden(true);
         pds[36] = iap;

         // newMailbox
         ap = new PropertyDescriptor("newMailbox", beanClass, "getNewMailbox", "setNewMailbox");
         ap.setShortDescription("The new name of the mailbox during an imapRenameMailbox operation.");
         ap.setHidden(true);
         pds[37] = ap;

         // partId
         ap = new PropertyDescriptor("partId", beanClass, "getPartId", "setPartId");
         ap.setShortDescription("The PartId of the part to retrieve.");
         ap.setHidden(true);
         pds[38] = ap;

         // Password
         ap = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
         ap.setShortDescription("The password used to authenticate to the MailServer .");
         pds[39] = ap;

         // peekMode
         ap = new PropertyDescriptor("peekMode", beanClass, "isPeekMode", "setPeekMode");
         ap.setShortDescription("When set to True, the message Seen flag is not changed during reading.");
         ap.setHidden(true);
         pds[40] = ap;

         // recentMessageCount
         ap = new PropertyDescriptor("recentMessageCount", beanClass, "getRecentMessageCount", null);
         ap.setShortDescription("Number of new messages on the Mailbox .");
         pds[41] = ap;

         // searchCriteria
         ap = new PropertyDescriptor("searchCriteria", beanClass, "getSearchCriteria", "setSearchCriteria");
         ap.setShortDescription("Search criteria to use for search operations.");
         pds[42] = ap;

         // startByte
         ap = new PropertyDescriptor("startByte", beanClass, "getStartByte", "setStartByte");
         ap.setShortDescription("The byte index where to start the transfer from.");
         ap.setHidden(true);
         pds[43] = ap;

         // Timeout
         ap = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
         ap.setShortDescription("A timeout for the component.");
         pds[44] = ap;

         // UIDMode
         ap = new PropertyDescriptor("UIDMode", beanClass, "isUIDMode", "setUIDMode");
         ap.setShortDescription("If true, permanent message id-s are used instead of the default temporary id-s.");
         ap.setHidden(true);
         pds[45] = ap;

         // User
         ap = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
         ap.setShortDescription("The user name used to authenticate to the MailServer .");
         pds[46] = ap;

      }
      catch (IntrospectionException ex) {
         // Because the exception is printed rather than rethrown, callers just see null, and
         // Introspector then falls back to reflection to find the properties.
         ex.printStackTrace();
         return null;
      }

      return pds;
   }

   /**
    * Resolves a class through Class.forName with this class's loader. An absent class is rethrown
    * as NoClassDefFoundError, an Error, so it escapes the IntrospectionException handler in
    * getPropertyDescriptors.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
