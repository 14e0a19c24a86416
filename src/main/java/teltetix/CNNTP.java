/*
 * Runs an NNTP client session on top of the inherited CIPPMsg line transport. Callers set fields
 * such as the group, article, ranges and header values, then start an action with a do_ method or
 * setAction. setNNTPAction allows one action at a time under syncObj, connects first when needed,
 * and sends the command through sendNNTPCommand. For multi-line replies it blocks in
 * handleTransferState while fireDataIn, switching on transferState, parses headers, body, group
 * lists, overviews or search hits and passes them to the Nntp sink until the closing dot wakes the
 * waiting thread. An error from the action is kept in pendingException and rethrown after cleanup;
 * while one is pending, every event except fireError is dropped.
 */
package teltetix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds one session's request fields and reply counters; the field an action reads must be set
 * before that action is started.
 */
class CNNTP extends CIPPMsg {
  //Constants for External Action
  static final int idle = 0;
  /**
   * Action codes handled by setNNTPAction's switch; idle means no action is running, and
   * requesting it interrupts the current action instead of starting one.
   */
  static final int connect = idle + 1;
  static final int disconnect = idle + 2;
  static final int listGroups = idle + 3;
  static final int listNewGroups = idle + 4;
  static final int groupOverview = idle + 5;
  static final int getArticle = idle + 6;
  static final int getArticleHeaders = idle + 7;
  static final int getArticleBody = idle + 8;
  static final int postArticle = idle + 9;
  static final int resetHeaders = idle + 10;
  static final int groupSearch = idle + 11;
  static final int actionCommand = idle + 12;
  /**
   * Used by setCurrentGroup to send GROUP and load the article counts.
   */
  static final int setBogusCurrentGroup = idle + 13;

  //Constants for Transfer State
  static final int nntpDirectClient = 0;
  /**
   * Direction codes for firePITrail: client commands, server replies and local status messages.
   */
  static final int nntpDirectServer = nntpDirectClient + 1;
  static final int nntpDirectInfo = nntpDirectClient + 2;
  /**
   * Modes read by fireDataIn to decide how each incoming line is handled; in nntpTransProtocol
   * lines go to the base class as ordinary replies.
   */
  static final int nntpTransProtocol = 0;
  static final int nntpTransHeaders = nntpTransProtocol + 1;
  static final int nntpTransBody = nntpTransProtocol + 2;
  static final int nntpTransGroupList = nntpTransProtocol + 3;
  static final int nntpTransOverview = nntpTransProtocol + 4;
  static final int nntpTransGroupSearch = nntpTransProtocol + 5;

  /**
   * Used by the constructor; setNewsPort can replace it.
   */
  private static final int defaultPort = 119;

  //Instance data

  private int bytesTransferred;
  /**
   * Reset by handleTransferState for each multi-line reply; bodyLines counts complete body lines
   * for the maxLines limit.
   */
  private int bodyLines;

  private int action = idle;
  private int transferState = nntpTransProtocol;
  /**
   * Zero or less means every body line is delivered.
   */
  private int maxLines = 0;
  /**
   * Width passed to CRfc822String.getFolded for each header written by doActionPostArticle.
   */
  private int maxHeaderLength = 80;
  /**
   * This and the next two are filled only by doActionCurrentGroup from the GROUP reply.
   */
  private int firstArticle = 0;
  private int lastArticle = 0;
  private int articleCount = 0;

  private String from;
  private String replyTo;
  private String subject;
  private String newsgroups;
  private String references;
  private String organization;
  private String otherHeaders;
  private String command;
  /**
   * Either may be null, and then incoming header or body lines are not collected, though their
   * events still fire.
   */
  private StringBuffer articleHeaders;
  private StringBuffer articleText;

  private String user = "";
  private String password = "";
  private String currentGroup = "";
  private String currentArticle = "";
  /**
   * Sent as given after NEWGROUPS.
   */
  private String checkDate = "000101 000000";
  /**
   * Sent as given after XOVER.
   */
  private String overviewRange = "-";
  private String searchHeader = "";
  private String searchPattern = "";
  private String searchRange = "";

  /**
   * Created by handleTransferState; fireDataIn joins the pieces of one line here until eol
   * arrives.
   */
  private StringBuffer allDataIn = null;

  /**
   * Opened by fireDataIn when the headers end and localFile is set; closed by closeArticleFile at
   * the end of the body, on a write failure and after every action.
   */
  private OutputStream fos;
  /**
   * True when the previous body piece ended a line, so a leading dot in the next piece is at line
   * start and must be checked.
   */
  private boolean lastWasEndOfLine;

  /**
   * Receives all events; when null, events are dropped.
   */
  private Nntp sink = null;

  /**
   * Sizes buffers for long lines and sets the default port; errors from these setters are ignored.
   */
  CNNTP(Nntp sink, Object owner) {
    super(null, owner);
    this.sink = sink;

    try {
      setInBufferSize(20000);
      setMaxLineLength(20000);
      setRemotePort(defaultPort);
    } catch (TelteTixException iex) {
    }
    ;

    this.setEOL(CBase.CRLFB);
    // Makes every posting and search field an empty string, so later length checks never meet
    // null.
    doActionResetHeaders();

  }

  /**
   * Each do_ method only maps to setAction with its code, so the call blocks until that action
   * ends and rethrows its error.
   */
  void do_Connect() throws TelteTixException {
    setAction(connect);
  } ;

  void do_Disconnect() throws TelteTixException {
    setAction(disconnect);
  } ;

  void do_FetchArticle() throws TelteTixException {
    setAction(getArticle);
  } ;

  void do_FetchArticleBody() throws TelteTixException {
    setAction(getArticleBody);
  } ;

  void do_FetchArticleHeaders() throws TelteTixException {
    setAction(getArticleHeaders);
  } ;

  void do_GroupOverview() throws TelteTixException {
    setAction(groupOverview);
  } ;

  void do_GroupSearch() throws TelteTixException {
    setAction(groupSearch);
  } ;

  /**
   * Idle is handled before setNNTPAction's busy check, so this works while another action is
   * running.
   */
  void do_Interrupt() throws TelteTixException {
    setAction(idle);
  } ;

  void do_ListGroups() throws TelteTixException {
    setAction(listGroups);
  } ;

  void do_ListNewGroups() throws TelteTixException {
    setAction(listNewGroups);
  } ;

  void do_PostArticle() throws TelteTixException {
    setAction(postArticle);
  } ;

  void do_ResetHeaders() throws TelteTixException {
    setAction(resetHeaders);
  } ;

  //       ***   Utility Methods  ***

  void sendNNTPCommand(String _cmd) throws TelteTixException {
    // Sends one command and reads reply lines. A '-' in the fourth position or a 1xx code means
    // more lines follow; 2xx and 3xx return; anything else throws with the reply text. With null
    // no command is logged, and doActionConnect uses this to read the greeting.
    boolean err = false;
    if (_cmd != null) {
      // the password is not passed on to the trail
      firePITrail(nntpDirectClient, _cmd.startsWith("AUTHINFO PASS ") ? "AUTHINFO PASS ********" : _cmd);
    }
// these exceptions are caught by calling methods and pass the NNTP
// reply to the caller via the Exception.

    sendCommand(_cmd, "\r\n");
    int cnt = 0;

    while (true) {
      firePITrail(nntpDirectServer, lastReply);
      cnt = lastReply.length();
      // A '-' after the code marks a continuation line whatever the code, e.g. "500-first" keeps
      // reading rather than throwing.
      if (cnt > 3 && lastReply.charAt(3) == '-') {
        err = false;
      }
      else {
        err = true;
        // An empty reply maps to char 0, matches no case and is thrown as an error.
        switch (cnt > 0 ? lastReply.charAt(0) : (char)0) {
          case '1':
            err = false;
            break;
          case '2':
          case '3':
            return;
        }
      }

      if (err) {
        throw new TelteTixException(181, lastReply);
      }
      // continuation or preliminary reply: wait for the next line
      waitForReply();
    }
  }

  //       ***   Internal Methods   ***

  private void handleTransferState(int _transferState) throws TelteTixException {

    // Puts fireDataIn into a multi-line mode, then blocks the caller until fireDataIn sees the end
    // of the listing and sets transferState back to nntpTransProtocol. The finally block restores
    // protocol mode and stops accepting data even when the connection drops mid-listing.
    transferState = _transferState;
    bytesTransferred = 0;
    bodyLines = 0;
    allDataIn = new StringBuffer();
    setAcceptData(true);
    try {
      synchronized (syncObj) {
        while (transferState != nntpTransProtocol) {
          // Without this check a lost connection would leave the loop waiting for an end marker
          // that never comes.
          if (!getConnected()) {
            throw new TelteTixException(32000);
          }
          long pstart = timestart;
          waitWhileProcessingEvents(pstart);
        }
      }
    } finally {
      transferState = nntpTransProtocol;
      setAcceptData(false);
    }
    allDataIn = null;
  }

  /**
   * Clears posting and search fields and attachedFile; the article buffers become null, so nothing
   * is collected until resetHeadersAndText or the setters create new ones.
   */
  private void doActionResetHeaders() {
    searchRange = "";
    searchPattern = "";
    searchHeader = "";
    command = "";
    attachedFile = "";
    otherHeaders = "";
    organization = "";
    references = "";
    newsgroups = "";
    subject = "";
    replyTo = "";
    from = "";
    articleText = null; //clear on purpose
    articleHeaders = null; //clear on purpose

  }

  /**
   * Does nothing when already connected; otherwise reads the greeting, then sends AUTHINFO USER
   * and PASS, each only when its value is non-empty.
   */
  private void doActionConnect() throws TelteTixException {

// on failure the connection is dropped before the exception is rethrown.

    if (!getConnected()) {
      firePITrail(nntpDirectInfo, "Connecting to news server.");
      blockConnect();
      try {
        //wait for welcome message
        sendNNTPCommand(null);

        //authenticate if need be.
        if (user.length() > 0) {
          sendNNTPCommand("AUTHINFO USER " + user);
        }
        // A 381 reply to USER returns normally from sendNNTPCommand, so PASS follows; a 4xx or 5xx
        // reply throws and drops the connection.
        if (password.length() > 0) {
          sendNNTPCommand("AUTHINFO PASS " + password);
        }
      }

      catch (TelteTixException iex) {
        try {
          // An error while disconnecting is swallowed so the caller sees the original error.
          doActionDisconnect();
        }
        catch (TelteTixException iex2) {
        }
        ;
        throw iex;
      }
    }
  }

  private void doActionDisconnect() throws TelteTixException {
// a disconnect is forced even if QUIT fails.

    if (getConnected()) {
      try {
        firePITrail(nntpDirectInfo, "Forcing disconnection from NNTP server.");
        // The QUIT reply is read and logged by sendNNTPCommand before the connection is marked
        // closed.
        sendNNTPCommand("QUIT");
      }

      finally {
        setConnected(false);
      }
    }
  }

  /**
   * Checks From, Subject and a target group before POST, so nothing reaches the server when one is
   * missing; each case throws its own code. Then sends the folded headers, the body text and any
   * attached file, and ends with the lone dot whose reply decides success.
   */
  private void doActionPostArticle() throws TelteTixException {

    if (from.length() == 0) {
      throw new TelteTixException(184);
    }

    if (subject.length() == 0) {
      throw new TelteTixException(185);
    }

    if (newsgroups.length() == 0 && currentGroup.length() == 0) {
      throw new TelteTixException(186);
    }

    // Explicit newsgroups win; with newsgroups "" and currentGroup "misc.test" the post goes to
    // misc.test.
    String news = newsgroups.length() > 0 ? newsgroups : currentGroup;
    //begin with dialog

    sendNNTPCommand("POST");

    //send the headers

    StringBuffer headbuff = new StringBuffer();
    //mandatory headers

    headbuff.append("From: " + CRfc822String.getFolded(from, maxHeaderLength) + "\r\n");
    headbuff.append("Subject: " + CRfc822String.getFolded(subject, maxHeaderLength) + "\r\n");
    headbuff.append("Newsgroups: " + CRfc822String.getFolded(news, maxHeaderLength) + "\r\n");
    //optional headers

    if (replyTo.length() > 0) {
      headbuff.append("Reply-To: " + CRfc822String.getFolded(replyTo, maxHeaderLength) + "\r\n");
    }
    if (references.length() > 0) {
      headbuff.append("References: " + CRfc822String.getFolded(references, maxHeaderLength) + "\r\n");
    }
    if (organization.length() > 0) {
      headbuff.append("Organization: " + CRfc822String.getFolded(organization, maxHeaderLength) + "\r\n");
    }
    // Appended as given, without folding; setOtherHeaders already passed it through toValidHeader.
    if (otherHeaders.length() > 0) {
      headbuff.append(otherHeaders);
    }
    //add terminator of headers

    headbuff.append("\r\n"); //send headers unformatted

    // The headers, ended by the blank line appended above, go out in one send before any body
    // data.
    blockSend(headbuff.toString());

    //now send the body
    //first copy it as synchronized  replied data may access it

    String txt = null;
    synchronized (syncObj) {
      if (articleText != null) {
        txt = CRfc822String.getDoubleDoted(articleText.toString());
      }
    }
    if (txt != null) {
      // bytesSent restarts at zero so the count covers this part alone.
      bytesSent = 0;
      fireStartTransfer();
      // a CRLF ends the text's last line unless the text ends it already
      blockSend(txt.length() > 0 && !txt.endsWith("\r\n") ? txt + "\r\n" : txt, REPORT_DATA_SENT);
      fireEndTransfer();
    }

    //if we have an attached file send it

    if (attachedFile.length() > 0) {
      bytesSent = 0;
      fireStartTransfer();
      sendAttachedFile(rfc822, REPORT_DATA_SENT);
      fireEndTransfer();
    }

    //terminate

    // a CRLF ends the file's last line unless the file ends it already
    if (attachedFile.length() > 0 && fileLineOpen) {
      blockSend("\r\n");
    }
    // The lone dot ends the article; its reply, read by sendNNTPCommand, is where a rejected post
    // throws.
    sendNNTPCommand(".");

  }

  /**
   * Builds the XPAT line as header, range, pattern, e.g. "Subject", "1-100", "*java*" gives "XPAT
   * Subject 1-100 *java*"; empty fields still leave their spaces.
   */
  private void doActionGroupSearch() throws TelteTixException {
    String pattern = searchHeader + " " + searchRange + " " + searchPattern;
    sendNNTPCommand("XPAT " + pattern);
  }

  /**
   * Reads the GROUP reply as code, count, first, last, e.g. "211 42 10 60 misc.test" gives count
   * 42, first 10, last 60. On failure currentGroup is cleared so it never names a group the server
   * refused.
   */
  private void doActionCurrentGroup() throws TelteTixException {

    try {
      sendNNTPCommand("GROUP " + currentGroup);
      //parse reply
      CTokenizer st = new CTokenizer(lastReply, " ");
      //Discard numeric code
      st.nextToken();
      articleCount = Integer.parseInt(st.nextToken());
      firstArticle = Integer.parseInt(st.nextToken());
      lastArticle = Integer.parseInt(st.nextToken());
    }
    catch (NumberFormatException nfx) {
      currentGroup = "";
      throw new TelteTixException(181);
    }
    catch (TelteTixException iex) {
      currentGroup = "";
      throw iex;
    }
  }

  /**
   * Buffers are created only when timestart is non-zero; otherwise they stay null and fireDataIn
   * collects no text.
   */
  private void resetHeadersAndText() {
    if (timestart == 0) {
      articleText = null;
      articleHeaders = null;
    }
    else {
      articleHeaders = new StringBuffer();
      articleText = new StringBuffer();
    }
  }

  /**
   * Reads a LIST or NEWGROUPS line as name, last, first, flag, e.g. "misc.test 0120 0100 y" gives
   * first 100, last 120, posting allowed. A number that fails to parse stays zero, as does last
   * when first fails, but the event still fires.
   */
  private void parseGroupListData(String _dataIn) throws TelteTixException {
    CTokenizer st = new CTokenizer(_dataIn, " ");
    String groupName = st.nextToken();
    String last = st.nextToken();
    String first = st.nextToken();
    String posting = st.nextToken();

    boolean postAll = posting.equalsIgnoreCase("Y");
    int firstA = 0;
    int lastA = 0;
    try {
      firstA = Integer.parseInt(first);
      lastA = Integer.parseInt(last);
    }
    catch (NumberFormatException nfx) {
    }
    fireGroupList(groupName, firstA, lastA, postAll);
  }

  /**
   * Splits an XOVER line on tabs into eight fixed fields and passes anything after the line count
   * unsplit as rest. Numbers parse in order number, bytes, lines; one failure leaves it and those
   * after it at zero.
   */
  private void parseOverviewData(String _dataIn) throws TelteTixException {
    CTokenizer st = new CTokenizer(_dataIn, "\t");
    String number = st.nextToken();
    // These locals hide the posting fields of the same names; the fields are not changed.
    String subject = st.nextToken();
    String from = st.nextToken();
    String date = st.nextToken();
    String mesgId = st.nextToken();
    String references = st.nextToken();
    String bytes = st.nextToken();
    String lines = st.nextToken();

    int num = 0;
    int bstr = 0;
    int lstr = 0;
    try {
      num = Integer.parseInt(number);
      bstr = Integer.parseInt(bytes);
      lstr = Integer.parseInt(lines);
    }

    catch (NumberFormatException nfx) {
    }
    String rest = st.getRemaining();
    fireGroupOverview(num, subject, from, date, mesgId, references, bstr, lstr, rest);
  }

  private void parseGroupSearchData(String _dataIn) throws TelteTixException {

    try {
      // The article number is followed by the header's value, which is the rest of the line. Any
      // parse failure is rethrown here and reported through fireError by the caller, and the
      // listing continues.
      CTokenizer st = new CTokenizer(_dataIn, " ");
      int number = Integer.parseInt(st.nextToken());
      String subject = st.getRemaining();
      fireGroupSearch(number, subject);
    }

    catch (Exception x) {
      throw new TelteTixException(x);
    }
  }

//   ***   External setAction ***
  void setAction(int action) throws TelteTixException {

    // All action requests, external or from setters, go through setNNTPAction.
    setNNTPAction(action);
  }

  //       ***   Action Method ***
  private void setNNTPAction(int action) throws TelteTixException {
    //prevent spurious command re-entry

    if (action == idle) {
      // Runs before the busy check, so it is never refused as re-entry; the running action's
      // finally block still returns action to idle.
      interrupt();
      return;
    }
    synchronized (syncObj) {
      // The busy check and the claim of action share one lock, so two threads cannot both start
      // actions.
      if (this.action != idle) {
        throw new TelteTixException(187);
      }
      restart();
      /* check for connection and force connect if needed */
      if ( !getConnected() && action != connect && action != disconnect) {
        // A connect failure here throws before action is claimed, so action stays idle and the
        // finally block below is not reached.
        doActionConnect();
      }
      this.action = action;
    }

    try {
      // Listing actions send their command first and only then wait in handleTransferState; a
      // refused command throws before any wait begins.
      switch (action) {
        case connect:
          doActionConnect();
          break;
        case disconnect:
          doActionDisconnect();
          break;
        case listGroups:
          sendNNTPCommand("LIST");
          handleTransferState(nntpTransGroupList);
          break;
        case listNewGroups:
          sendNNTPCommand("NEWGROUPS " + checkDate);
          handleTransferState(nntpTransGroupList);
          break;
        case groupOverview:
          sendNNTPCommand("XOVER " + overviewRange);
          handleTransferState(nntpTransOverview);
          break;
        case getArticle:
          // Buffers are renewed before the command so text from an earlier article is not mixed
          // in.
          resetHeadersAndText();
          sendNNTPCommand("ARTICLE " + currentArticle);
          handleTransferState(nntpTransHeaders);
          break;
        case getArticleHeaders:
          resetHeadersAndText();
          sendNNTPCommand("HEAD " + currentArticle);
          handleTransferState(nntpTransHeaders);
          break;
        case getArticleBody:
          resetHeadersAndText();
          sendNNTPCommand("BODY " + currentArticle);
          // The body starts at a line start, so a leading dot on its first line is checked.
          lastWasEndOfLine = true;
          fireStartTransfer();
          handleTransferState(nntpTransBody);
          break;
        case postArticle:
          doActionPostArticle();
          break;
        case resetHeaders:
          doActionResetHeaders();
          break;
        case groupSearch:
          doActionGroupSearch();
          handleTransferState(nntpTransGroupSearch);
          break;
        case actionCommand:
          // An empty command sends nothing.
          if (command.length() > 0) {
            sendNNTPCommand(command);
          }
          break;
        case setBogusCurrentGroup:
          doActionCurrentGroup();
          break;

      }
    }

    catch (TelteTixException iex) {
      // The first error is kept; one already stored stays in place of this one.
      if (pendingException == null) {
        pendingException = iex;
      }
    }

    finally {
      synchronized (syncObj) {
        // Runs after every action that got this far: the article file is closed, action returns to
        // idle and a stored error is rethrown.
        closeArticleFile();
        this.action = idle;
        if (pendingException != null) {
          // Code 201 also marks the connection closed before the rethrow; errors from that call
          // are ignored.
          if (pendingException.getCode() == 201) {
            try {
              setConnected(false, 0);
            }
            catch (TelteTixException iex) {
            }
          }
          throw pendingException;
        }
      }
    }
  }

  int getAction() {
    return action;
  }

  String getNewsServer() {
    return getRemoteHost();
  }

  void setNewsServer(String host) throws TelteTixException {
    try {
      setRemoteHost(host);
    }
    catch (TelteTixException iex) {
      throw iex;
    }
  }

  int getNewsPort() {
    return getRemotePort();
  }

  void setNewsPort(int port) throws TelteTixException {
    try {
      setRemotePort(port);
    }
    catch (TelteTixException iex) {
      throw iex;
    }
  }

  String getUser() {
    return user;
  }

  void setUser(String newUser) {
    // Null becomes empty; an empty user makes doActionConnect skip AUTHINFO USER.
    user = newUser != null ? newUser : "";
  }

  String getPassword() {
    return password;
  }

  void setPassword(String newPassword) {
    // An empty password makes doActionConnect skip AUTHINFO PASS.
    password = newPassword != null ? newPassword : "";
  }

  String getFrom() {
    return from;
  }

  void setFrom(String from) {
    // These setters map null to "" so the length checks in doActionPostArticle never meet null.
    this.from = from != null ? from : "";
  }

  String getReplyTo() {
    return replyTo;
  }

  void setReplyTo(String replyTo) {
    this.replyTo = replyTo != null ? replyTo : "";
  }

  String getSubject() {
    return subject;
  }

  void setSubject(String subject) {
    this.subject = subject != null ? subject : "";
  }

  String getNewsgroups() {
    return newsgroups;
  }

  void setNewsgroups(String newsgroups) {
    this.newsgroups = newsgroups != null ? newsgroups : "";
  }

  String getReferences() {
    return references;
  }

  void setReferences(String references) {
    this.references = references != null ? references : "";
  }

  String getOrganization() {
    return organization;
  }

  void setOrganization(String organization) {
    this.organization = organization != null ? organization : "";
  }

  String getOtherHeaders() {
    return otherHeaders;
  }

  void setOtherHeaders(String otherHeaders) {
    String tmp = otherHeaders != null ? otherHeaders : "";
    // Stored after toValidHeader so doActionPostArticle can append it unchanged.
    this.otherHeaders = CIPPMsg.toValidHeader(tmp);
  }

  String getArticleHeaders() {
    // Returns "" when no buffer exists.
    return articleHeaders == null ? "" : articleHeaders.toString();
  }

  void setArticleHeaders(String articleHeaders) {
    this.articleHeaders = articleHeaders == null ? null : new StringBuffer(articleHeaders);
  }

  String getArticleText() {
    return articleText == null ? "" : articleText.toString();
  }

  void setArticleText(String articleText) {
    // Used as the body by postArticle; null sends no text part. Fetch actions replace this buffer
    // through resetHeadersAndText.
    this.articleText = articleText == null ? null : new StringBuffer(articleText);
  }

  String getCheckDate() {
    return checkDate;
  }

  void setCheckDate(String checkDate) {
    this.checkDate = checkDate != null ? checkDate : "";
  }

  String getCurrentGroup() {
    return currentGroup;
  }

  void setCurrentGroup(String curGroup) throws TelteTixException {
    // A non-empty name runs GROUP at once through setNNTPAction and fills the counts; an empty
    // name only clears the field.
    currentGroup = curGroup != null ? curGroup : "";
    if (currentGroup.length() > 0) {
      setNNTPAction(setBogusCurrentGroup);
    }
  }

  int getFirstArticle() {
    return firstArticle;
  }

  int getLastArticle() {
    return lastArticle;
  }

  int getArticleCount() {
    return articleCount;
  }

  String getCurrentArticle() {
    return currentArticle;
  }

  void setCurrentArticle(String currentArticle) {
    this.currentArticle = currentArticle != null ? currentArticle : "";
  }

  String getOverviewRange() {
    return overviewRange;
  }

  void setOverviewRange(String overviewRange) {
    this.overviewRange = overviewRange != null ? overviewRange : "";
  }

  int getMaxHeaderLength() {
    return maxHeaderLength;
  }

  void setMaxHeaderLength(int maxHeaderLength) {
    // Negative values become zero.
    this.maxHeaderLength = maxHeaderLength > 0 ? maxHeaderLength : 0;
  }

  void setCommand(String command) throws TelteTixException {
    // Sends the command at once as an action; sendNNTPCommand returns on the first 2xx or 3xx line
    // and no listing mode is entered.
    this.command = command != null ? command : "";
    setNNTPAction(actionCommand);
  }

  int getMaxLines() {
    return maxLines;
  }

  void setMaxLines(int maxLines) throws TelteTixException {
    // Read by fireDataIn during the next body transfer.
    this.maxLines = maxLines;
  }

  String getSearchHeader() {
    return searchHeader;
  }

  void setSearchHeader(String searchHeader) throws TelteTixException {
    // Each search field is placed as given in the XPAT line built by doActionGroupSearch.
    this.searchHeader = searchHeader == null ? "" : searchHeader;
  }

  String getSearchPattern() {
    return searchPattern;
  }

  void setSearchPattern(String searchPattern) throws TelteTixException {
    this.searchPattern = searchPattern != null ? searchPattern : "";
  }

  String getSearchRange() {
    return searchRange;
  }

  void setSearchRange(String searchRange) throws TelteTixException {
    this.searchRange = searchRange != null ? searchRange : "";
  }

  //     ***** Event Dispatching Mechanism *****

  void fireConnected(TelteTixException iex) {
    // The base handler runs first; a non-null error is reported through fireError with this
    // class's own code instead of the original one.
    super.fireConnected(iex);
    if (iex == null) {
      firePITrail(nntpDirectInfo, "Connected.");
    }
    else {
      fireError(new TelteTixException(182));
    }
  }

  void fireDisconnected(TelteTixException iex) {
    // Same pattern as fireConnected, for disconnects.
    super.fireDisconnected(iex);
    if (iex == null) {
      firePITrail(nntpDirectInfo, "Disonnected.");
    }
    else {
      fireError(new TelteTixException(182));
    }
  }

  /**
   * Close errors are ignored and fos is set to null, so repeated calls do nothing.
   */
  private void closeArticleFile() {
    if (fos != null) {
      try {
        fos.close();
      }
      catch (IOException iox) {
      }
      fos = null;
    }
  }

  /**
   * Receives each line piece; eol tells whether the piece ends a line. In protocol mode data goes
   * to the base class; in the other modes pieces are joined and parsed, and an end marker restores
   * protocol mode and wakes the thread waiting in handleTransferState.
   */
  void fireDataIn(byte[] _dataIn, boolean eol) {
    String dataIn;
    switch (transferState) {
      case CNNTP.nntpTransProtocol:
        super.fireDataIn(_dataIn, eol);
        break;
      case CNNTP.nntpTransHeaders:
        // Pieces are joined until eol; each complete header line is stored and sent out as one
        // field and value pair.
        allDataIn.append(new String(_dataIn));
        if (eol) {
          // an empty line ends the headers and starts the body
          if (allDataIn.length() == 0) {
            // If the file cannot be opened, fos stays null and the body is still delivered by
            // events.
            if (localFile.length() > 0) {
              try {
                fos = new FileOutputStream(localFile);
              }
              catch (IOException iox) {
              }
            }
            lastWasEndOfLine = true;
            transferState = nntpTransBody;
            fireStartTransfer();
            break;
          }
          // a lone dot ends a headers-only reply
          if (allDataIn.length() == 1 && allDataIn.charAt(0) == '.') {
            transferState = nntpTransProtocol;
            // Wakes handleTransferState, whose loop ends now that transferState is protocol.
            notifyAllAndEventsProcessor();
            break;
          }
          dataIn = allDataIn.toString();
          if (articleHeaders != null) {
            // Lines arrive without their ending, so CRLF is added back.
            articleHeaders.append(dataIn + "\r\n");
          }
          fireHeader(CRfc822String.getField(dataIn), CRfc822String.getValue(dataIn));
          allDataIn = new StringBuffer();
        }
        break;
      case CNNTP.nntpTransBody:
        int len = _dataIn.length;
        // A dot at line start is the end marker or a doubled dot: "." alone ends the body, while
        // "..x" is delivered as ".x".
        if (lastWasEndOfLine && len > 0 && _dataIn[0] == '.') {
          if (--len == 0) {
            closeArticleFile();
            fireEndTransfer();
            transferState = nntpTransProtocol;
            notifyAllAndEventsProcessor();
            break;
          }
          byte[] _newdatain = _dataIn;
          _dataIn = new byte[len];
          System.arraycopy(_newdatain, 1, _dataIn, 0, len);
        }
        // A piece without eol means the same line continues in the next piece.
        lastWasEndOfLine = eol;
        // Past maxLines lines the body is still read up to the final "." but not delivered.
        if (maxLines > 0 && bodyLines >= maxLines) {
          break;
        }
        if (eol) {
          bodyLines++;
        }
        if (articleText != null) {
          articleText.append(new String(_dataIn)).append(eol ? "\r\n" : "");
        }
        // len was reduced when a dot was removed, so the count matches the bytes delivered.
        bytesTransferred += len;
        fireTransfer(bytesTransferred, _dataIn, eol);
        if (fos != null) {
          try {
            fos.write(_dataIn);
            if (eol) {
              // CRLF is written back so the file keeps the article's line breaks.
              fos.write(CBase.CRLFB);
            }
          }
          catch (IOException iox) {
            // A write failure closes the file; events go on.
            closeArticleFile();
          }
        }
        break;
      case CNNTP.nntpTransGroupList:
        allDataIn.append(new String(_dataIn));
        // An empty line or a lone dot ends the list; any other line is parsed only once eol
        // completes it.
        boolean isEnd1 = allDataIn.length() == 0 || (allDataIn.length() == 1 && allDataIn.charAt(0) == '.');
        if (isEnd1) {
          transferState = nntpTransProtocol;
          notifyAllAndEventsProcessor();
        }
        else if (eol) {
          try {
            parseGroupListData(allDataIn.toString());
          }
          catch (TelteTixException iex) {
            // A line that fails to parse is reported and skipped; the listing continues.
            fireError(iex);
          }
          allDataIn = new StringBuffer();
        }
        break;
      case CNNTP.nntpTransOverview:
        allDataIn.append(new String(_dataIn));
        // Same end test and error handling as the group list.
        boolean isEnd2 = allDataIn.length() == 0 || (allDataIn.length() == 1 && allDataIn.charAt(0) == '.');
        if (isEnd2) {
          transferState = nntpTransProtocol;
          notifyAllAndEventsProcessor();
        }
        else if (eol) {
          try {
            parseOverviewData(allDataIn.toString());
          }
          catch (TelteTixException iex) {
            fireError(iex);
          }
          allDataIn = new StringBuffer();
        }
        break;
      case CNNTP.nntpTransGroupSearch:
        allDataIn.append(new String(_dataIn));
        // Same end test and error handling as the group list.
        boolean isEnd3 = allDataIn.length() == 0 || (allDataIn.length() == 1 && allDataIn.charAt(0) == '.');
        if (isEnd3) {
          transferState = nntpTransProtocol;
          notifyAllAndEventsProcessor();
        }
        else if (eol) {
          try {
            parseGroupSearchData(allDataIn.toString());
          }
          catch (TelteTixException iex) {
            fireError(iex);
          }
          allDataIn = new StringBuffer();
        }
        break;
    }
  }

  /**
   * This and the other event methods except fireError drop events once an error is pending, so a
   * failed action reports only through its exception.
   */
  void firePITrail(int direction, String message) {
    synchronized (syncObj) {
      if (pendingException == null) {
        if (sink != null) {
          sink.firePITrail(direction, message);
        }
      }
    }
    return;
  }

  void fireStartTransfer() {
    synchronized (syncObj) {
      if (pendingException == null) {
        if (sink != null) {
          sink.fireStartTransfer();
        }
      }
    }
    return;
  }

  /**
   * Unlike its neighbours this one checks pendingException without taking syncObj.
   */
  void fireTransfer(int bytesTransferred, byte[] text, boolean eol) {
    if (pendingException == null) {
      if (sink != null) {
        sink.fireTransfer(bytesTransferred, text, eol);
      }
    }
    return;
  }

  void fireEndTransfer() {
    synchronized (syncObj) {
      if (pendingException == null) {
        if (sink != null) {
          sink.fireEndTransfer();
        }
      }
    }
    return;
  }

  /**
   * Passes the code and message even while an error is pending.
   */
  void fireError(TelteTixException iex) {
    if (sink != null) {
      sink.fireError(iex.getCode(), iex.getMessage());
    }
    return;
  }

  void fireHeader(String field, String value) {
    if (pendingException == null) {
      if (sink != null) {
        sink.fireHeader(field, value);
      }
    }
    return;
  }

  void fireGroupList(String group, int artFrom, int artTo, boolean postingAllowed) {
    if (pendingException == null) {
      if (sink != null) {
        sink.fireGroupList(group, artFrom, artTo, postingAllowed);
      }
    }
    return;
  }

  void fireGroupOverview(int number, String subject,
      String from, String date,
      String mesgId, String references, int bytes,
      int lines, String rest) {
    if (pendingException == null) {
      if (sink != null) {
        sink.fireGroupOverview(number, subject, from, date, mesgId, references, bytes,
            lines, rest);
      }
    }
    return;
  }

  void fireGroupSearch(int number, String subject) {
    if (pendingException == null) {
      if (sink != null) {
        sink.fireGroupSearch(number, subject);
      }
    }
    return;
  }

}
