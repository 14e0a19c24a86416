/*
 * Describes the Filemailer bean to JavaBeans tools. It supplies icons by kind and one descriptor
 * for each exposed property, linking each descriptor to Filemailer's getter and setter by name. It
 * also attaches short descriptions, hidden flags and custom editors. Class objects are looked up
 * through classForName and cached in static fields, so each lookup happens at most once per class
 * loader.
 */
package teltetix;

public class FilemailerBeanInfo extends java.beans.SimpleBeanInfo
{
  /**
   * The first BeanInfo instance loads Filemailer and stores it in the static field; later
   * instances reuse the cached Class.
   */
  Class beanClass = (filemailerClass != null) ? filemailerClass : (filemailerClass = classForName("teltetix.Filemailer"));
  static Class filemailerClass;
  static Class aboutPropertyEditorClass;
  static Class filemailerActionPropertyEditorClass;
  static Class filemailerFirewallTypePropertyEditorClass;

  /* Bean descriptor information */
  public java.awt.Image getIcon (int iconKind)
  {
    // Each of the four standard icon kinds maps to a GIF path that SimpleBeanInfo.loadImage
    // resolves as a resource.
    switch(iconKind)
    {
      case java.beans.BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/filemailer.gif");
      case java.beans.BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/filemailer.gif");
      case java.beans.BeanInfo.ICON_MONO_16x16: return loadImage("img/gif16bw/filemailer.gif");
      case java.beans.BeanInfo.ICON_MONO_32x32: return loadImage("img/gif32bw/filemailer.gif");
    }
    // An unknown icon kind gives null, which tells the tool that no icon is available.
    return null;
  }
  public java.beans.PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      // The PropertyDescriptor constructor throws IntrospectionException if Filemailer has no
      // public method with the given name, so renaming an accessor breaks this whole method.
      java.beans.PropertyDescriptor About = new java.beans.PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // Uses the same lazy caching as beanClass, so AboutPropertyEditor is loaded only the first
      // time descriptors are built.
      About.setPropertyEditorClass((aboutPropertyEditorClass != null) ? aboutPropertyEditorClass : (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")));


      java.beans.PropertyDescriptor action = new java.beans.PropertyDescriptor("action", beanClass, "getAction", "setAction");
      action.setShortDescription("An action code for the control.");
      // This editor lets tools show action as filemailerIdle or filemailerSend instead of a bare 0
      // or 1.
      action.setPropertyEditorClass((filemailerActionPropertyEditorClass != null) ? filemailerActionPropertyEditorClass : (filemailerActionPropertyEditorClass = classForName("teltetix.FilemailerActionPropertyEditor")));

      java.beans.PropertyDescriptor attachmentCount = new java.beans.PropertyDescriptor("attachmentCount", beanClass, "getAttachmentCount", "setAttachmentCount");
      attachmentCount.setShortDescription("The number of file attachments to the message.");


      // The array-wide getter and setter are null, so only the indexed getAttachments(int) and
      // setAttachments(int, String) are registered.
      java.beans.IndexedPropertyDescriptor attachments = new java.beans.IndexedPropertyDescriptor("attachments", beanClass, null, null, "getAttachments", "setAttachments");
      attachments.setShortDescription("The paths of files to attach to the message.");
      // Hidden descriptors remain in the array but are meant to be left out of ordinary property
      // sheets; the same applies to firewallData, mailPort, maxHeaderLength and otherHeaders.
      attachments.setHidden(true);

      java.beans.PropertyDescriptor BCc = new java.beans.PropertyDescriptor("BCc", beanClass, "getBCc", "setBCc");
      BCc.setShortDescription("A comma separated list of addresses for blind carbon copies (optional).");


      java.beans.PropertyDescriptor cc = new java.beans.PropertyDescriptor("cc", beanClass, "getCc", "setCc");
      cc.setShortDescription("A comma separated list of addresses for carbon copies (optional).");


      java.beans.PropertyDescriptor date = new java.beans.PropertyDescriptor("date", beanClass, "getDate", "setDate");
      date.setShortDescription("The Date of the mail message (optional).");


      java.beans.PropertyDescriptor firewallData = new java.beans.PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
      firewallData.setShortDescription("Used to send other data to firewall.");
      firewallData.setHidden(true);
      firewallData.setHidden(true);

      java.beans.PropertyDescriptor firewallHost = new java.beans.PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
      firewallHost.setShortDescription("Name or IP address of firewall (optional).");


      java.beans.PropertyDescriptor firewallPassword = new java.beans.PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
      firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");


      java.beans.PropertyDescriptor firewallPort = new java.beans.PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
      firewallPort.setShortDescription("Port of the firewall to connect to.");


      java.beans.PropertyDescriptor firewallType = new java.beans.PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
      firewallType.setShortDescription("Determines the type of firewall to connect through.");
      // The editor shows codes 0 to 3 by the names fwNone through fwSOCKS5.
      firewallType.setPropertyEditorClass((filemailerFirewallTypePropertyEditorClass != null) ? filemailerFirewallTypePropertyEditorClass : (filemailerFirewallTypePropertyEditorClass = classForName("teltetix.FilemailerFirewallTypePropertyEditor")));

      java.beans.PropertyDescriptor firewallUser = new java.beans.PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
      firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

      java.beans.PropertyDescriptor from = new java.beans.PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
      from.setShortDescription("The email address of the sender (required).");


      // A null write method makes lastReply read-only, which matches Filemailer having only
      // getLastReply.
      java.beans.PropertyDescriptor lastReply = new java.beans.PropertyDescriptor("lastReply", beanClass, "getLastReply", null);
      lastReply.setShortDescription("The last reply from the server.");

      java.beans.PropertyDescriptor localHost = new java.beans.PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");


      java.beans.PropertyDescriptor mailPort = new java.beans.PropertyDescriptor("mailPort", beanClass, "getMailPort", "setMailPort");
      mailPort.setShortDescription("The server port for SMTP (default 25).");
      mailPort.setHidden(true);

      java.beans.PropertyDescriptor mailServer = new java.beans.PropertyDescriptor("mailServer", beanClass, "getMailServer", "setMailServer");
      mailServer.setShortDescription("The name or address of a mail server (mail relay).");


      java.beans.PropertyDescriptor maxHeaderLength = new java.beans.PropertyDescriptor("maxHeaderLength", beanClass, "getMaxHeaderLength", "setMaxHeaderLength");
      maxHeaderLength.setShortDescription("Maximum length for headers to avoid line folding (default 80).");
      maxHeaderLength.setHidden(true);

      java.beans.PropertyDescriptor messageDate = new java.beans.PropertyDescriptor("messageDate", beanClass, "getMessageDate", "setMessageDate");
      messageDate.setShortDescription("The Date of the mail message (optional).");


      java.beans.PropertyDescriptor messageText = new java.beans.PropertyDescriptor("messageText", beanClass, "getMessageText", "setMessageText");
      messageText.setShortDescription("The full text of the message to send (without headers).");


      java.beans.PropertyDescriptor otherHeaders = new java.beans.PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
      otherHeaders.setShortDescription("An RFC 822 compliant string consisting of extra headers.");
      otherHeaders.setHidden(true);

      java.beans.PropertyDescriptor replyTo = new java.beans.PropertyDescriptor("replyTo", beanClass, "getReplyTo", "setReplyTo");
      replyTo.setShortDescription("A mail address to reply to (optional).");


      java.beans.PropertyDescriptor sendTo = new java.beans.PropertyDescriptor("sendTo", beanClass, "getSendTo", "setSendTo");
      sendTo.setShortDescription("A comma separated list of addresses for destinations (required).");


      java.beans.PropertyDescriptor subject = new java.beans.PropertyDescriptor("subject", beanClass, "getSubject", "setSubject");
      subject.setShortDescription("The subject of the mail message (optional).");


      java.beans.PropertyDescriptor timeout = new java.beans.PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeout.setShortDescription("A timeout for the component.");



      // The order here is the order in which tools receive the properties, with About placed last.
      java.beans.PropertyDescriptor[] pds =  {
        action, attachmentCount, attachments, BCc, cc, date, firewallData, firewallHost, firewallPassword, firewallPort, firewallType, firewallUser, 
        from, lastReply, localHost, mailPort, mailServer, maxHeaderLength, messageDate, messageText, otherHeaders, replyTo, sendTo, subject, timeout, 
        About
      };

      return pds;
    }
    catch (java.beans.IntrospectionException e)
    {
      // The trace is printed and the exception is not rethrown, so the method falls through to
      // return null.
      e.printStackTrace();
    }
    // Under the BeanInfo contract, a null result makes the Introspector find properties by
    // reflection rather than use these descriptors.
    return null;
  }
  /**
   * Static initializers and field initializers cannot throw checked exceptions, so a missing class
   * is reported as the unchecked NoClassDefFoundError carrying the same message.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
