/*
 * Describes the SMTP bean to JavaBeans tools. getIcon maps each standard icon kind to a GIF
 * resource. getPropertyDescriptors builds one descriptor per exposed property, binding it to named
 * accessor methods on the bean class, and adds short descriptions, hidden flags for advanced
 * settings and custom editors for the About, action and firewallType properties. The bean class
 * and the editor classes are resolved by name through classForName and cached in static fields, so
 * each is loaded once and shared by every instance.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo extends SimpleBeanInfo {
  /**
   * Evaluated for each new instance; because of the static cache, only the first instance actually
   * calls Class.forName, and later ones reuse smtpClass.
   */
  Class beanClass = smtpClass != null ? smtpClass : (smtpClass = classForName("teltetix.Smtp"));
  /**
   * Lazy caches filled by the conditional assignments in this class; null means the class has not
   * been looked up yet.
   */
  static Class smtpClass, aboutPropertyEditorClass, smtpActionPropertyEditorClass, smtpFirewallTypePropertyEditorClass;

  /**
   * Any icon kind other than the four BeanInfo constants leaves icon null; loadImage resolves the
   * path as a resource relative to this class and also yields null when the file is absent.
   */
  public Image getIcon(int iconKind) {
    Image icon = null;
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16 :
        icon = loadImage("img/gif16c/smtp.gif");
        break;
      case BeanInfo.ICON_COLOR_32x32 :
        icon = loadImage("img/gif32c/smtp.gif");
        break;
      case BeanInfo.ICON_MONO_16x16 :
        icon = loadImage("img/gif16bw/smtp.gif");
        break;
      case BeanInfo.ICON_MONO_32x32 :
        icon = loadImage("img/gif32bw/smtp.gif");
        break;
    }
    return icon;
  }

  /**
   * Each PropertyDescriptor constructor checks that the named getter and setter exist on beanClass
   * with compatible types. The first mismatch throws IntrospectionException and discards every
   * descriptor built so far. Returning null then lets the Introspector fall back to plain
   * reflection of the bean.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // About gets no short description, only its custom editor.
      PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // A missing editor class raises NoClassDefFoundError from classForName, which the
      // IntrospectionException handler below does not catch.
      _about.setPropertyEditorClass(aboutPropertyEditorClass != null ? aboutPropertyEditorClass : (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")));

      PropertyDescriptor _action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
      _action.setShortDescription("An action code for the component.");
      _action.setPropertyEditorClass(smtpActionPropertyEditorClass != null ? smtpActionPropertyEditorClass : (smtpActionPropertyEditorClass = classForName("teltetix.SmtpActionPropertyEditor")));

      PropertyDescriptor _allowExtensions = new PropertyDescriptor("allowExtensions", beanClass, "isAllowExtensions", "setAllowExtensions");
      _allowExtensions.setShortDescription("A switch allowing the component to use ESMTP features (SMTP extensions).");
      // Hidden properties remain settable from code but are left out of builder property sheets.
      _allowExtensions.setHidden(true);

      PropertyDescriptor _attachedFile = new PropertyDescriptor("attachedFile", beanClass, "getAttachedFile", "setAttachedFile");
      _attachedFile.setShortDescription("A file to append to MessageText when sending mail.");
      _attachedFile.setHidden(true);

      PropertyDescriptor _BCc = new PropertyDescriptor("BCc", beanClass, "getBCc", "setBCc");
      _BCc.setShortDescription("A comma separated list of addresses for blind carbon copies (optional).");

      PropertyDescriptor _cc = new PropertyDescriptor("cc", beanClass, "getCc", "setCc");
      _cc.setShortDescription("A comma separated list of addresses for carbon copies (optional).");

      // A null read method makes command write-only, so tools can set it but never read it back.
      PropertyDescriptor _command = new PropertyDescriptor("command", beanClass, null, "setCommand");
      _command.setShortDescription("Can be used to send additional commands directly to the SMTP server.");
      _command.setHidden(true);

      // A null write method makes connected read-only, because it reports bean state rather than
      // configuration.
      PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
      _connected.setShortDescription("Shows whether the component is connected.");
      _connected.setHidden(true);

      PropertyDescriptor _date = new PropertyDescriptor("date", beanClass, "getDate", "setDate");
      _date.setShortDescription("The Date of the mail message (optional).");

      PropertyDescriptor _firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
      _firewallData.setShortDescription("Used to send other data to firewall.");
      _firewallData.setHidden(true);
      _firewallData.setHidden(true);

      PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      _firewallHost.setShortDescription("Name or IP address of firewall (optional).");

      PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      _firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");

      PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      _firewallPort.setShortDescription("Port of the firewall to connect to.");

      PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      _firewallType.setShortDescription("Determines the type of firewall to connect through.");
      _firewallType.setPropertyEditorClass(smtpFirewallTypePropertyEditorClass != null ? smtpFirewallTypePropertyEditorClass : (smtpFirewallTypePropertyEditorClass = classForName("teltetix.SmtpFirewallTypePropertyEditor")));

      PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      PropertyDescriptor _from = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
      _from.setShortDescription("The email address of the sender (required).");

      PropertyDescriptor _hello = new PropertyDescriptor("hello", beanClass, "getHello", "setHello");
      _hello.setShortDescription("The argument for HELO (herald) command to the server (defaults to local host name).");
      _hello.setHidden(true);

      // Read-only like connected; only the bean itself changes it.
      PropertyDescriptor _lastReply = new PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
      _lastReply.setShortDescription("The last reply from the server.");

      PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      PropertyDescriptor _mailPort = new PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
      _mailPort.setShortDescription("The server port for SMTP (default 25).");
      _mailPort.setHidden(true);

      PropertyDescriptor _mailServer = new PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
      _mailServer.setShortDescription("The name or address of a mail server (mail relay).");

      PropertyDescriptor _maxHeaderLength = new PropertyDescriptor("maxHeaderLength", beanClass, "getMaxHeaderLength", "setMaxHeaderLength");
      _maxHeaderLength.setShortDescription("Maximum length for headers to avoid line folding (default 80).");
      _maxHeaderLength.setHidden(true);

      PropertyDescriptor _messageDate = new PropertyDescriptor("messageDate", beanClass, "getMessageDate", "setMessageDate");
      _messageDate.setShortDescription("The Date of the mail message (optional).");

      PropertyDescriptor _messageText = new PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
      _messageText.setShortDescription("The full text of the message to send (without headers).");

      PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
      _otherHeaders.setShortDescription("An RFC 822 compliant string consisting of extra headers.");
      _otherHeaders.setHidden(true);

      PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
      _password.setShortDescription("A login password to login with in the MailServer .");
      _password.setHidden(true);

      PropertyDescriptor _replyTo = new PropertyDescriptor("replyTo", beanClass, "getReplyTo", "setReplyTo");
      _replyTo.setShortDescription("A mail address to reply to (optional).");

      PropertyDescriptor _sendTo = new PropertyDescriptor("sendTo", beanClass, "getSendTo", "setSendTo");
      _sendTo.setShortDescription("A comma separated list of addresses for destinations (required).");

      PropertyDescriptor _subject = new PropertyDescriptor("subject", beanClass, "getSubject", "setSubject");
      _subject.setShortDescription("The subject of the mail message (optional).");

      PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      _timeout.setShortDescription("A timeout for the component.");

      PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
      _user.setShortDescription("A user id to login as in the MailServer .");
      _user.setHidden(true);

      // Array order is the order tools list the properties; About is built first but placed last.
      return new PropertyDescriptor[] {_action, _allowExtensions, _attachedFile, _BCc, _cc, _command, _connected, _date, _firewallData, _firewallHost,
                                        _firewallPassword, _firewallPort, _firewallType, _firewallUser, _from, _hello, _lastReply, _localHost, _mailPort, _mailServer,
                                        _maxHeaderLength, _messageDate, _messageText, _otherHeaders, _password, _replyTo, _sendTo, _subject, _timeout, _user, _about};
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which keeps
   * only the message, so the lookup can sit inside field initialisers and conditional expressions.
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
