/*
 * Wraps one CNNTP object as a bean-style NNTP client. Every property getter and setter, and every
 * action method such as connect or fetchArticle, forwards directly to that single delegate.
 * Callers set fields such as the server, group and article values first, then call an action
 * method, and read the results back through the getters or through events. The public fire methods
 * turn plain arguments into event objects and pass them to the one registered NntpEventListener.
 * The integer constants give names to the codes 0–11 and 0–3, and the first set matches the values
 * listed by NntpActionPropertyEditor.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Nntp implements Serializable
{

  /**
   * Returns a fixed identifying string. setAbout below discards its argument, so this property
   * cannot be changed.
   */
  public String getAbout()
  {
    return "IP*Works! V5 Java Edition - www.componentvendor.example";
  }
  
  public void setAbout(String value)
  {  }

  /**
   * Writes a static flag on CBase, so the setting is shared by every instance in the JVM, not just
   * this one.
   */
  public void useJDK12(boolean jdk12) { CBase.useJDK12 = jdk12; }

  public static final String VERSION = "5.0.0.612";
  
  /**
   * Action codes 0 through 11. NntpActionPropertyEditor maps the same numbers to these same names,
   * so the two lists must change together.
   */
  public static final int nntpIdle = 0;
  public static final int nntpConnect = 1;
  public static final int nntpDisconnect = 2;
  public static final int nntpListGroups = 3;
  public static final int nntpListNewGroups = 4;
  public static final int nntpGroupOverview = 5;
  public static final int nntpGetArticle = 6;
  public static final int nntpGetArticleHeaders = 7;
  public static final int nntpGetArticleBody = 8;
  public static final int nntpPostArticle = 9;
  public static final int nntpResetHeaders = 10;
  public static final int nntpGroupSearch = 11;
  
  /**
   * Firewall type codes. The constructor's setFirewallType(0) selects fwNone.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;
  private transient String id = null;
  
  /**
   * The single delegate behind every property and action below. It is assigned only in the
   * constructor.
   */
  private CNNTP obj = null;
  public Nntp()
  {
    try
    {
      // This banner is printed to both standard output and standard error, so each new instance
      // prints it twice.
      String key = "";
      key += "\n***************************************************************************";
      key += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
      key += "\nYou may use it for development purposes as specified in the Licensing";
      key += "\nAgreement.  A deployment license is required for distributing any";
      key += "\napplications that use these components. For more information, please";
      key += "\nvisit www.componentvendor.example.  Thank you for using our tools!";
      key += "\n***************************************************************************";
      key += "\n";
      
      System.out.println(key);
      System.err.println(key);
      
      // Passes this object to the delegate twice. It then sets the text properties to empty
      // strings and the firewall port, firewall type and timeout to 0, so reads made right after
      // construction return defined values.
      obj = new CNNTP(this, this);
      obj.setCurrentArticle("");
      obj.setCurrentGroup("");
      obj.setFirewallHost("");
      obj.setFirewallPassword("");
      obj.setFirewallPort(0);
      obj.setFirewallType(0);
      obj.setFirewallUser("");
      obj.setNewsServer("");
      obj.setPassword("");
      obj.setTimeout(0);
      obj.setUser("");
    }
    catch (TelteTixException e) { }
  }

  /**
   * The string argument is ignored, so this behaves exactly like the no-argument constructor.
   */
  public Nntp(String s)
  {
    this();
  }
  
  public int getAction()
  {      return obj.getAction();
  }
  
  /**
   * id is only ever given a value here, on the first nonzero action. The action code itself
   * reaches the delegate unchanged.
   */
  public void setAction(int propValue) throws TelteTixException
  {
    if (id == null && propValue != 0)
      id = "";
    obj.setAction(propValue);
  }
  
  public int getArticleCount()
  {      return obj.getArticleCount();
  }
  
  public String getArticleHeaders()
  {      return obj.getArticleHeaders();
  }
  
  public String getArticleText()
  {      return obj.getArticleText();
  }
  
  public void setArticleText(String propValue) throws TelteTixException
  {
    obj.setArticleText(propValue);
  }
  
  public String getAttachedFile()
  {      return obj.getAttachedFile();
  }
  
  public void setAttachedFile(String propValue) throws TelteTixException
  {
    obj.setAttachedFile(propValue);
  }
  
  public String getCheckDate()
  {      return obj.getCheckDate();
  }
  
  public void setCheckDate(String propValue) throws TelteTixException
  {
    obj.setCheckDate(propValue);
  }
  
  public void setCommand(String propValue)throws TelteTixException
  {    obj.setCommand(propValue);
  }
  
  /**
   * Follows the JavaBeans is-prefix for boolean properties, while the delegate's accessor is named
   * getConnected.
   */
  public boolean isConnected()
  {      return obj.getConnected();
  }
  
  public String getCurrentArticle()
  {      return obj.getCurrentArticle();
  }
  
  public void setCurrentArticle(String propValue) throws TelteTixException
  {
    obj.setCurrentArticle(propValue);
  }
  
  public String getCurrentGroup()
  {      return obj.getCurrentGroup();
  }
  
  public void setCurrentGroup(String propValue) throws TelteTixException
  {
    obj.setCurrentGroup(propValue);
  }
  
  /**
   * The byte array passes between caller and delegate without this wrapper copying it. The
   * three-argument overload below accepts part of an array.
   */
  public byte[] getFirewallData()
  {      return obj.getFirewallData();
  }
  
  public void setFirewallData(byte[] propValue) throws TelteTixException
  {
    obj.setFirewallData(propValue);
  }
  
  public String getFirewallHost()
  {      return obj.getFirewallHost();
  }
  
  public void setFirewallHost(String propValue) throws TelteTixException
  {
    obj.setFirewallHost(propValue);
  }
  
  public String getFirewallPassword()
  {      return obj.getFirewallPassword();
  }
  
  public void setFirewallPassword(String propValue) throws TelteTixException
  {
    obj.setFirewallPassword(propValue);
  }
  
  public int getFirewallPort()
  {      return obj.getFirewallPort();
  }
  
  public void setFirewallPort(int propValue) throws TelteTixException
  {
    obj.setFirewallPort(propValue);
  }
  
  public int getFirewallType()
  {      return obj.getFirewallType();
  }
  
  public void setFirewallType(int propValue) throws TelteTixException
  {
    obj.setFirewallType(propValue);
  }
  
  public String getFirewallUser()
  {      return obj.getFirewallUser();
  }
  
  public void setFirewallUser(String propValue) throws TelteTixException
  {
    obj.setFirewallUser(propValue);
  }
  
  public int getFirstArticle()
  {      return obj.getFirstArticle();
  }
  
  public String getFrom()
  {      return obj.getFrom();
  }
  
  public void setFrom(String propValue) throws TelteTixException
  {
    obj.setFrom(propValue);
  }
  
  public int getLastArticle()
  {      return obj.getLastArticle();
  }
  
  public String getLastReply()
  {      return obj.getLastReply();
  }
  
  public String getLocalHost()
  {      return obj.getLocalHost();
  }
  
  public void setLocalHost(String propValue) throws TelteTixException
  {
    obj.setLocalHost(propValue);
  }
  
  public int getMaxHeaderLength()
  {      return obj.getMaxHeaderLength();
  }
  
  public void setMaxHeaderLength(int propValue) throws TelteTixException
  {
    obj.setMaxHeaderLength(propValue);
  }
  
  public int getMaxLines()
  {      return obj.getMaxLines();
  }
  
  public void setMaxLines(int propValue) throws TelteTixException
  {
    obj.setMaxLines(propValue);
  }
  
  public String getNewsgroups()
  {      return obj.getNewsgroups();
  }
  
  public void setNewsgroups(String propValue) throws TelteTixException
  {
    obj.setNewsgroups(propValue);
  }
  
  public int getNewsPort()
  {      return obj.getNewsPort();
  }
  
  public void setNewsPort(int propValue) throws TelteTixException
  {
    obj.setNewsPort(propValue);
  }
  
  public String getNewsServer()
  {      return obj.getNewsServer();
  }
  
  public void setNewsServer(String propValue) throws TelteTixException
  {
    obj.setNewsServer(propValue);
  }
  
  public String getOrganization()
  {      return obj.getOrganization();
  }
  
  public void setOrganization(String propValue) throws TelteTixException
  {
    obj.setOrganization(propValue);
  }
  
  public String getOtherHeaders()
  {      return obj.getOtherHeaders();
  }
  
  public void setOtherHeaders(String propValue) throws TelteTixException
  {
    obj.setOtherHeaders(propValue);
  }
  
  public String getOverviewRange()
  {      return obj.getOverviewRange();
  }
  
  public void setOverviewRange(String propValue) throws TelteTixException
  {
    obj.setOverviewRange(propValue);
  }
  
  public String getPassword()
  {      return obj.getPassword();
  }
  
  public void setPassword(String propValue) throws TelteTixException
  {
    obj.setPassword(propValue);
  }
  
  public String getReferences()
  {      return obj.getReferences();
  }
  
  public void setReferences(String propValue) throws TelteTixException
  {
    obj.setReferences(propValue);
  }
  
  public String getReplyTo()
  {      return obj.getReplyTo();
  }
  
  public void setReplyTo(String propValue) throws TelteTixException
  {
    obj.setReplyTo(propValue);
  }
  
  public String getSearchHeader()
  {      return obj.getSearchHeader();
  }
  
  public void setSearchHeader(String propValue) throws TelteTixException
  {
    obj.setSearchHeader(propValue);
  }
  
  public String getSearchPattern()
  {      return obj.getSearchPattern();
  }
  
  public void setSearchPattern(String propValue) throws TelteTixException
  {
    obj.setSearchPattern(propValue);
  }
  
  public String getSearchRange()
  {      return obj.getSearchRange();
  }
  
  public void setSearchRange(String propValue) throws TelteTixException
  {
    obj.setSearchRange(propValue);
  }
  
  public String getSubject()
  {      return obj.getSubject();
  }
  
  public void setSubject(String propValue) throws TelteTixException
  {
    obj.setSubject(propValue);
  }
  
  public int getTimeout()
  {      return obj.getTimeout();
  }
  
  public void setTimeout(int propValue) throws TelteTixException
  {
    obj.setTimeout(propValue);
  }
  
  public String getUser()
  {      return obj.getUser();
  }
  
  public void setUser(String propValue) throws TelteTixException
  {
    obj.setUser(propValue);
  }
  
  
  /**
   * Forwards a buffer together with an offset and length, so the caller can supply part of a
   * larger array.
   */
  public void setFirewallData(byte[] buffer,int offset,int length) throws TelteTixException
  {
    obj.setFirewallData(buffer,offset,length);
  }
  
  /**
   * Each action method calls the matching do_ method on the delegate and lets any
   * TelteTixException it throws reach the caller.
   */
  public void connect()throws TelteTixException
  {
    obj.do_Connect();
  }
  public void disconnect()throws TelteTixException
  {
    obj.do_Disconnect();
  }
  public void fetchArticle()throws TelteTixException
  {
    obj.do_FetchArticle();
  }
  public void fetchArticleBody()throws TelteTixException
  {
    obj.do_FetchArticleBody();
  }
  public void fetchArticleHeaders()throws TelteTixException
  {
    obj.do_FetchArticleHeaders();
  }
  public void groupOverview()throws TelteTixException
  {
    obj.do_GroupOverview();
  }
  public void groupSearch()throws TelteTixException
  {
    obj.do_GroupSearch();
  }
  public void interrupt()throws TelteTixException
  {
    obj.do_Interrupt();
  }
  public void listGroups()throws TelteTixException
  {
    obj.do_ListGroups();
  }
  public void listNewGroups()throws TelteTixException
  {
    obj.do_ListNewGroups();
  }
  public void postArticle()throws TelteTixException
  {
    obj.do_PostArticle();
  }
  public void resetHeaders()throws TelteTixException
  {
    obj.do_ResetHeaders();
  }
  
  
  /**
   * Neither writeObject nor readObject touches the stream or calls the default serialization, so
   * no field values are written out or read back.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
  }
  
  
  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
  {
    
  }
  
  
  /**
   * Every fire method follows one pattern. With no listener it does nothing. Otherwise it builds
   * the event with this object as the source, copies the arguments into the event's fields and
   * calls the listener. It catches any Throwable, so an exception in the listener never reaches
   * the caller.
   */
  public void fireEndTransfer()
  {
    if (eventSink != null)
    {
      NntpEndTransferEvent e = new NntpEndTransferEvent(this);
      try
      {
        eventSink.endTransfer(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  public void fireError(int errorCode, String description)
  {
    if (eventSink != null)
    {
      NntpErrorEvent e = new NntpErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try
      {
        eventSink.error(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  /**
   * first and last go into the event's firstArticle and lastArticle fields, and canPost is copied
   * unchanged.
   */
  public void fireGroupList(String group, int first, int last, boolean canPost)
  {
    if (eventSink != null)
    {
      NntpGroupListEvent e = new NntpGroupListEvent(this);
      e.group = group;
      e.firstArticle = first;
      e.lastArticle = last;
      e.canPost = canPost;
      try
      {
        eventSink.groupList(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  /**
   * The nine arguments map one to one onto the event. date, msgId, size and lines are stored as
   * articleDate, messageId, articleSize and articleLines.
   */
  public void fireGroupOverview(int articleNumber, String subject, String from, String date, String msgId, String references, int size, int lines, String otherHeaders)
  {
    if (eventSink != null)
    {
      NntpGroupOverviewEvent e = new NntpGroupOverviewEvent(this);
      e.articleNumber = articleNumber;
      e.subject = subject;
      e.from = from;
      e.articleDate = date;
      e.messageId = msgId;
      e.references = references;
      e.articleSize = size;
      e.articleLines = lines;
      e.otherHeaders = otherHeaders;
      try
      {
        eventSink.groupOverview(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  public void fireGroupSearch(int articleNumber, String header)
  {
    if (eventSink != null)
    {
      NntpGroupSearchEvent e = new NntpGroupSearchEvent(this);
      e.articleNumber = articleNumber;
      e.header = header;
      try
      {
        eventSink.groupSearch(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  public void fireHeader(String field, String value)
  {
    if (eventSink != null)
    {
      NntpHeaderEvent e = new NntpHeaderEvent(this);
      e.field = field;
      e.value = value;
      try
      {
        eventSink.header(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  /**
   * direction and data become the event's direction and message fields.
   */
  public void firePITrail(int direction, String data)
  {
    if (eventSink != null)
    {
      NntpPITrailEvent e = new NntpPITrailEvent(this);
      e.direction = direction;
      e.message = data;
      try
      {
        eventSink.PITrail(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  public void fireStartTransfer()
  {
    if (eventSink != null)
    {
      NntpStartTransferEvent e = new NntpStartTransferEvent(this);
      try
      {
        eventSink.startTransfer(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  /**
   * text is stored as the same array reference, not a copy, and isEOL becomes the event's EOL
   * field.
   */
  public void fireTransfer(int direction, byte[] text,boolean isEOL)
  {
    if (eventSink != null)
    {
      NntpTransferEvent e = new NntpTransferEvent(this);
      e.bytesTransferred = direction;
      e.text = text;
      e.EOL = isEOL;
      try
      {
        eventSink.transfer(e);
      }
      catch (Throwable e2)
      {}
    }
  }
  
  
  /**
   * Holds at most one listener at a time. Being transient, it is never serialized.
   */
  private transient NntpEventListener eventSink = null;
  /**
   * Replaces any listener already registered rather than adding a second one. It never actually
   * throws the declared TooManyListenersException.
   */
  public synchronized void addNntpEventListener(NntpEventListener s) throws TooManyListenersException{
    eventSink = s;
  }
  
  /**
   * Clears the listener if it is the one registered.
   */
  public synchronized void removeNntpEventListener(NntpEventListener l) {
    // The comparison is by reference, so passing a different listener leaves the current one
    // registered.
    if (eventSink == l) eventSink = null;
  }  
  
  
}
