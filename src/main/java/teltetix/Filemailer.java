/*
 * Wraps a mail-sending component as a serializable JavaBean. The constructor creates one
 * CFileMailer, stored in obj, and gives it starting values. Every property getter and setter, and
 * the addAttachment, interrupt and send methods, then forward straight to obj. The public fire
 * methods wrap their arguments in event objects and hand them to the single registered
 * FilemailerEventListener, if there is one. The int constants name the codes used by the action
 * and firewallType properties, and the two property editors list the same values in the same
 * order.
 */
package teltetix;

public class Filemailer implements java.io.Serializable
{
  public static final String VERSION = "5.0.0.612";

  private transient String id = null;

  // action codes
  public static final int filemailerIdle = 0;
  public static final int filemailerSend = 1;

  // firewall types
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;

  /**
   * The flag is set on CBase by class name, so it is shared by every instance in the JVM, not only
   * this one.
   */
  public void useJDK12(boolean JDKGreaterThan11)
  {
    CBase.useJDK12 = JDKGreaterThan11;
  }
  public String getAbout()
  {
    // The text is fixed; the About property exists so bean tools can show it through
    // AboutPropertyEditor.
    return("IP*Works! V5 Java Edition - www.component-vendor.example");
  }
  /**
   * The setter ignores its argument but must exist, because FilemailerBeanInfo builds the About
   * descriptor with "setAbout" as its write method.
   */
  public void setAbout(String p)
  {
  }
  public Filemailer()
  {
    // Each construction prints this notice twice, once to standard output and once to standard
    // error.
    String installString = "";
    installString += "\n***************************************************************************";
    installString += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    installString += "\nYou may use it for development purposes as specified in the Licensing";
    installString += "\nAgreement.  A deployment license is required for distributing any";
    installString += "\napplications that use these components. For more information, please";
    installString += "\nvisit www.component-vendor.example.  Thank you for using our tools!";
    installString += "\n***************************************************************************";
    installString += "\n";

    System.out.println(installString);
    System.err.println(installString);

    try
    {
      // The new CFileMailer receives this instance in both constructor arguments.
      obj = new CFileMailer(this, this);
      // Starting values are empty strings and zeros; localHost, mailPort, maxHeaderLength and
      // otherHeaders are not set here and keep whatever CFileMailer starts with.
      obj.setAttachmentCount(0);
      obj.setBCc("");
      obj.setCc("");
      obj.setDate("");
      obj.setFirewallHost("");
      obj.setFirewallPassword("");
      obj.setFirewallPort(0);
      obj.setFirewallType(0);
      obj.setFirewallUser("");
      obj.setFrom("");
      obj.setMailServer("");
      obj.setMessageDate("");
      obj.setMessageText("");
      obj.setReplyTo("");
      obj.setSendTo("");
      obj.setSubject("");
      obj.setTimeout(0);
    }
    catch (TelteTixException e)
    {
    }
  }
  /**
   * The string argument is ignored, so this behaves exactly like the no-argument constructor.
   */
  public Filemailer(String p)
  {
    this();
  }

  // external methods
  public int getAction()
  {
    return obj.getAction();
  }
  public void setAction(int action) throws TelteTixException
  {
    if (id == null && action != 0) 
    {
      id = "";
    }

    // The code goes to obj unchanged in every case, including values other than 0 (filemailerIdle)
    // and 1 (filemailerSend).
    obj.setAction(action);
  }

  public int getAttachmentCount()
  {
    return obj.getAttachmentCount();
  }
  public void setAttachmentCount(int value) throws TelteTixException
  {
    obj.setAttachmentCount(value);
  }
  /**
   * Attachments are read and written by index, alongside the separate attachmentCount property.
   */
  public String getAttachments(int value) throws TelteTixException
  {
    return obj.getAttachments(value);
  }
  public void setAttachments(int value, String param) throws TelteTixException
  {
    obj.setAttachments(value, param);
  }
  public String getBCc()
  {
    return obj.getBCc();
  }
  public void setBCc(String value) throws TelteTixException
  {
    obj.setBCc(value);
  }
  public String getCc()
  {
    return obj.getCc();
  }
  public void setCc(String value) throws TelteTixException
  {
    obj.setCc(value);
  }
  public String getDate()
  {
    return obj.getDate();
  }
  public void setDate(String value) throws TelteTixException
  {
    obj.setDate(value);
  }
  public byte[] getFirewallData()
  {
    return obj.getFirewallData();
  }
  /**
   * This takes the whole array; the three-argument overload further down passes only a slice of
   * it.
   */
  public void setFirewallData(byte[] value) throws TelteTixException
  {
    obj.setFirewallData(value);
  }
  public String getFirewallHost()
  {
    return obj.getFirewallHost();
  }
  public void setFirewallHost(String value) throws TelteTixException
  {
    obj.setFirewallHost(value);
  }
  public String getFirewallPassword()
  {
    return obj.getFirewallPassword();
  }
  public void setFirewallPassword(String value) throws TelteTixException
  {
    obj.setFirewallPassword(value);
  }
  public int getFirewallPort()
  {
    return obj.getFirewallPort();
  }
  public void setFirewallPort(int value) throws TelteTixException
  {
    obj.setFirewallPort(value);
  }
  public int getFirewallType()
  {
    return obj.getFirewallType();
  }
  public void setFirewallType(int value) throws TelteTixException
  {
    obj.setFirewallType(value);
  }
  public String getFirewallUser()
  {
    return obj.getFirewallUser();
  }
  public void setFirewallUser(String value) throws TelteTixException
  {
    obj.setFirewallUser(value);
  }
  public String getFrom()
  {
    return obj.getFrom();
  }
  public void setFrom(String value) throws TelteTixException
  {
    obj.setFrom(value);
  }
  /**
   * Only a getter exists, so lastReply is read-only here and in the bean descriptor.
   */
  public String getLastReply()
  {
    return obj.getLastReply();
  }
  public String getLocalHost()
  {
    return obj.getLocalHost();
  }
  public void setLocalHost(String value) throws TelteTixException
  {
    obj.setLocalHost(value);
  }
  public int getMailPort()
  {
    return obj.getMailPort();
  }
  public void setMailPort(int value) throws TelteTixException
  {
    obj.setMailPort(value);
  }
  public String getMailServer()
  {
    return obj.getMailServer();
  }
  public void setMailServer(String value) throws TelteTixException
  {
    obj.setMailServer(value);
  }
  public int getMaxHeaderLength()
  {
    return obj.getMaxHeaderLength();
  }
  public void setMaxHeaderLength(int value) throws TelteTixException
  {
    obj.setMaxHeaderLength(value);
  }
  public String getMessageDate()
  {
    return obj.getMessageDate();
  }
  public void setMessageDate(String value) throws TelteTixException
  {
    obj.setMessageDate(value);
  }
  public String getMessageText()
  {
    return obj.getMessageText();
  }
  public void setMessageText(String value) throws TelteTixException
  {
    obj.setMessageText(value);
  }
  public String getOtherHeaders()
  {
    return obj.getOtherHeaders();
  }
  public void setOtherHeaders(String value) throws TelteTixException
  {
    obj.setOtherHeaders(value);
  }
  public String getReplyTo()
  {
    return obj.getReplyTo();
  }
  public void setReplyTo(String value) throws TelteTixException
  {
    obj.setReplyTo(value);
  }
  public String getSendTo()
  {
    return obj.getSendTo();
  }
  public void setSendTo(String value) throws TelteTixException
  {
    obj.setSendTo(value);
  }
  public String getSubject()
  {
    return obj.getSubject();
  }
  public void setSubject(String value) throws TelteTixException
  {
    obj.setSubject(value);
  }
  public int getTimeout()
  {
    return obj.getTimeout();
  }
  public void setTimeout(int value) throws TelteTixException
  {
    obj.setTimeout(value);
  }
  /**
   * Passes an array together with an offset and length to obj, so a caller can supply part of a
   * larger buffer without copying it first.
   */
  public void setFirewallData(byte[] value, int offset, int length) throws TelteTixException
  {
    obj.setFirewallData(value, offset, length);
  }

  // methods
  public void addAttachment(String firstParam) throws TelteTixException
  {
    // Hands one path to obj's do_AddAttachment, whereas setAttachments writes a path at a given
    // index.
    obj.do_AddAttachment(firstParam);
  }
  public void interrupt() throws TelteTixException
  {
    obj.do_Interrupt();
  }
  public void send() throws TelteTixException
  {
    obj.do_Send();
  }

  // object implementation
  private CFileMailer obj = null;
  /**
   * Only one listener is held; being transient, it is left out of serialization.
   */
  private transient FilemailerEventListener eventSink = null;
  
  // events
  public void fireEndTransfer()
  {
    // With no listener, the event object is never built and the notification is dropped.
    if (eventSink != null)
    {
      FilemailerEndTransferEvent e = new FilemailerEndTransferEvent(this);
      try
      {
        // Catching Throwable keeps any failure in the listener, even an Error, from reaching the
        // code that fired the event.
        eventSink.endTransfer(e);
      }
      catch (Throwable t) {}
    }
  }
  public void fireError(int errorCode, String description)
  {
    if (eventSink != null)
    {
      FilemailerErrorEvent e = new FilemailerErrorEvent(this);
      // The event fields are public and are filled in after construction, since the constructor
      // takes only the source.
      e.errorCode = errorCode;
      e.description = description;
      try
      {
        eventSink.error(e);
      }
      catch (Throwable t) {}
    }
  }
  public void firePITrail(int direction, String message)
  {
    if (eventSink != null)
    {
      FilemailerPITrailEvent e = new FilemailerPITrailEvent(this);
      e.direction = direction;
      e.message = message;
      try
      {
        eventSink.PITrail(e);
      }
      catch (Throwable t) {}
    }
  }
  public void fireStartTransfer()
  {
    if (eventSink != null)
    {
      FilemailerStartTransferEvent e = new FilemailerStartTransferEvent(this);
      try
      {
        eventSink.startTransfer(e);
      }
      catch (Throwable t) {}
    }
  }
  public void fireTransfer(int bytesTransferred)
  {
    if (eventSink != null)
    {
      FilemailerTransferEvent e = new FilemailerTransferEvent(this);
      // For example, fireTransfer(4096) delivers an event whose bytesTransferred is 4096.
      e.bytesTransferred = bytesTransferred;
      try
      {
        eventSink.transfer(e);
      }
      catch (Throwable t) {}
    }
  }

  // addXListener methods
  public synchronized void addFilemailerEventListener(FilemailerEventListener l) throws java.util.TooManyListenersException
  {
    // only a single listener is kept; a new one replaces the previous one
    eventSink = l;
  }
  /**
   * Clears the listener if it is the one registered.
   */
  public synchronized void removeFilemailerEventListener(FilemailerEventListener l)
  {
    // The comparison is by identity, so passing a different listener object, or null while a
    // listener is set, changes nothing.
    if (eventSink == l) eventSink = null;
  }
  
  // serialization methods
  private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
  {
  }
  /**
   * Neither serialization method calls defaultWriteObject or defaultReadObject, so no field values
   * are written to or read from the stream.
   */
  private void readObject(java.io.ObjectInputStream ois) throws java.lang.ClassNotFoundException, java.io.IOException
  {
  }
}
