/*
 * Drives an IMAP client session over the line-oriented connection that CIPPMsg provides. Callers
 * set properties such as mailbox, messageSet, flags and credentials, then call a do_ method, which
 * passes an action code to setIMAPAction. That method claims the single action slot under syncObj,
 * connects and logs in first if needed, builds the protocol command and hands it to
 * sendIMAPCommand. sendIMAPCommand tags the command, sends any literal, and reads lines until the
 * tagged completion, routing untagged lines by the current action to parsers that fill the result
 * fields and raise events on the Imap sink. waitForReply joins replies that carry literals into
 * one string before they are parsed, and the action slot is released in a finally block whether
 * the command succeeds or fails.
 */
package teltetix;

import java.util.Vector;

class CIMAP extends CIPPMsg {
  //////////////////////////////////////////////////////////////////////////
  // These are the IMAPAction codes                                       //
  //////////////////////////////////////////////////////////////////////////
  private static final int a_Idle                    = 0;  // Idle
  private static final int a_Noop                    = 1;  // NOOP
  private static final int a_Connect                 = 2;  // Connect
  private static final int a_Disconnect              = 3;  // Disconnect
  private static final int a_SelectMailbox           = 4;  // SelectMailbox
  private static final int a_ExamineMailbox          = 5;  // ExamineMailbox
  private static final int a_CreateMailbox           = 6;  // CreateMailbox
  private static final int a_DeleteMailbox           = 7;  // DeleteMailbox
  private static final int a_RenameMailbox           = 8;  // RenameMailbox
  private static final int a_SearchMailbox           = 9;  // SearchMailbox
  private static final int a_AppendToMailbox         = 10; // AppendToMailbox
  private static final int a_CopyToMailbox           = 11; // CopyToMailbox
  private static final int a_CheckMailbox            = 12; // CheckMailbox
  private static final int a_ExpungeMailbox          = 13; // ExpungeMailbox
  private static final int a_CloseMailbox            = 14; // CloseMailbox
  private static final int a_ListMailboxes           = 15; // ListMailboxes
  private static final int a_ListSubscribedMailboxes = 16; // ListSubscribedMailboxes
  private static final int a_SubscribeMailbox        = 17; // SubscribeMailbox
  private static final int a_UnsubscribeMailbox      = 18; // UnsubscribeMailbox
  private static final int a_GetMessageInfo          = 19; // GetMessageInfo
  private static final int a_GetMessageHeaders       = 20; // GetMessageHeaders
  private static final int a_GetMessageText          = 21; // GetMessageText
  private static final int a_GetMessagePart          = 22; // GetMessagePart
  private static final int a_ResetMessageFlags       = 23; // ResetMessageFlags
  private static final int a_SetMessageFlags         = 24; // SetMessageFlags
  private static final int a_UnsetMessageFlags       = 25; // UnsetMessageFlags
  /**
   * Runs the free-form command field as it stands; its untagged replies are only traced and never
   * parsed.
   */
  private static final int a_CommandAction           = 26; // CommandAction
  /**
   * No case in setIMAPAction handles this code as an action; it is stored in subAction while a
   * search fetches its hits, so FETCH replies go to handleMessageInfo and their BODY part is not
   * parsed.
   */
  private static final int a_SearchResults           = 27; // SearchResults
  //////////////////////////////////////////////////////////////////////////
  // Constants                                                            //
  //////////////////////////////////////////////////////////////////////////
  private static final int IMAPDIRECT_CLIENT = 0;
  /**
   * Direction codes, with IMAPDIRECT_CLIENT above, passed as the first argument of firePITrail to
   * mark client lines, server lines and informational notes.
   */
  private static final int IMAPDIRECT_SERVER = 1;
  private static final int IMAPDIRECT_INFO   = 2;

  /**
   * Number of direction codes defined above.
   */
  private static final int NR_IMAP_DIRECTIONS = 3;
  //////////////////////////////////////////////////////////////////////////
  // Defaults
  //////////////////////////////////////////////////////////////////////////
  private static final int defaultPort = 143;
  /**
   * CRLF ends every command and literal sent, and waitForReply counts its two bytes per line when
   * it measures literal data.
   */
  private static final String imapEol = "\r\n";
  /**
   * normalizeFlags uses these tags to wrap flag lists, and handleMessageBody uses the open tag to
   * tell a nested single-part body from a multipart one.
   */
  static final String openParTag = "(";
  static final String closeParTag = ")";
  //////////////////////////////////////////////////////////////////////////
  // Fields                                                               //
  //////////////////////////////////////////////////////////////////////////
  private int action = a_Idle;
  /**
   * action holds the running action code and subAction its phase; both change under syncObj and go
   * back to a_Idle when setIMAPAction finishes.
   */
  private int subAction = 0;

  // Config input fields.
  private String command          = "";
  /**
   * Target of SELECT, EXAMINE, CREATE, DELETE, RENAME, (UN)SUBSCRIBE and APPEND, the pattern for
   * LIST/LSUB, and also the destination of COPY, so it must hold the destination name before a
   * copy.
   */
  private String mailbox          = "Inbox";
  private String mailboxFlags     = "";
  /**
   * The To, Cc and BCc lists are replaced with new Vectors for each FETCH reply rather than
   * cleared in place.
   */
  private Vector messageTo        = new Vector();
  private Vector messageCc        = new Vector();
  private Vector messageBCc       = new Vector();
  private String messageContentEncoding = "";
  private String messageContentType = "";
  private int messageCount        = 0;
  private String messageDate      = "";
  private String messageDeliveryTime     = "";
  private String messageFlags     = "";
  private String messageFrom      = "";
  private String messageHeaders   = "";
  private String messageId        = "";
  private String messageInReplyTo = "";
  private String messageNetId     = "";
  private String messageReplyTo   = "";
  private String messageSender    = "";
  /**
   * Message set text such as "1:5" or "3,7"; checkMessageSetSelected requires it to be non-empty
   * for fetch, store and copy.
   */
  private String messageSet       = "";
  private int messageSize         = 0;
  private String messageSubject   = "";
  private String messageText      = "";
  private String newMailbox       = "";
  private String partId           = "";
  private String password         = "";
  private int recentMessageCount  = 0;
  private String searchCriteria   = "";
  private boolean UIDMode         = false;
  private boolean peekMode        = false;
  private String user             = "";

  // Internal fields.
  private String searchResults;
  /**
   * Becomes true only after a SELECT or EXAMINE completes with OK, because sendIMAPCommand throws
   * before the assignment otherwise; checkMailboxSelected gates most mailbox actions on it.
   */
  private boolean didSelect = false;
  /**
   * One-based inclusive byte range of a part fetch; setIMAPAction converts it to IMAP's zero-based
   * offset and length.
   */
  private int startByte,endByte;
  /**
   * Counter for command tags, written in hex and incremented per command: the first tag is "1",
   * the tenth "a", the sixteenth "10".
   */
  private int refCount = 1;

  // The event sink.
  Imap sink = null;

  // The constructor.
  CIMAP(Imap s, Object parent) {
    super(null, parent);
    sink = s;
    // IMAP lines end with CRLF, so the base class splits replies on these two bytes.
    super.setEOL(imapEol.getBytes());
    try {
      // Buffer and line limits of 20000 bytes; exceptions from these setters are discarded, so the
      // constructor itself never throws them.
      super.setInBufferSize(20000);
      super.setMaxLineLength(20000);
      super.setRemotePort(defaultPort);
    } catch (TelteTixException e) {}
  }

  //////////////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////////////

  void do_AppendToMailbox() throws TelteTixException {
    // Each do_ method only forwards its code to setAction, so the command runs on the caller's
    // thread and any failure comes back as the thrown TelteTixException.
    setAction(a_AppendToMailbox);
  }

  void do_CheckMailbox() throws TelteTixException {
    setAction(a_CheckMailbox);
  }

  void do_CloseMailbox() throws TelteTixException {
    setAction(a_CloseMailbox);
  }

  void do_Connect() throws TelteTixException {
    setAction(a_Connect);
  }

  void do_CopyToMailbox() throws TelteTixException {
    setAction(a_CopyToMailbox);
  }

  void do_CreateMailbox() throws TelteTixException {
    setAction(a_CreateMailbox);
  }

  void do_DeleteMailbox() throws TelteTixException {
    setAction(a_DeleteMailbox);
  }

  void do_Disconnect() throws TelteTixException {
    setAction(a_Disconnect);
  }

  void do_ExamineMailbox() throws TelteTixException {
    setAction(a_ExamineMailbox);
  }

  void do_ExpungeMailbox() throws TelteTixException {
    setAction(a_ExpungeMailbox);
  }

  void do_FetchMessageHeaders() throws TelteTixException {
    setAction(a_GetMessageHeaders);
  }

  void do_FetchMessageInfo() throws TelteTixException {
    setAction(a_GetMessageInfo);
  }

  void do_FetchMessagePart() throws TelteTixException {
    setAction(a_GetMessagePart);
  }

  void do_FetchMessageText() throws TelteTixException {
    setAction(a_GetMessageText);
  }

  void do_Interrupt() throws TelteTixException {
    // a_Idle is not a command: setIMAPAction turns it into a call to interrupt.
    setAction(a_Idle);
  }

  void do_ListMailboxes() throws TelteTixException {
    setAction(a_ListMailboxes);
  }

  void do_ListSubscribedMailboxes() throws TelteTixException {
    setAction(a_ListSubscribedMailboxes);
  }

  void do_Noop() throws TelteTixException {
    setAction(a_Noop);
  }

  void do_RenameMailbox() throws TelteTixException {
    setAction(a_RenameMailbox);
  }

  void do_ResetMessageFlags() throws TelteTixException {
    setAction(a_ResetMessageFlags);
  }

  void do_SearchMailbox() throws TelteTixException {
    setAction(a_SearchMailbox);
  }

  void do_SelectMailbox() throws TelteTixException {
    setAction(a_SelectMailbox);
  }

  void do_AddMessageFlags(String flags) throws TelteTixException {
    // Flags are stored before the action runs so normalizeFlags builds the +FLAGS list from this
    // value.
    setMessageFlags(flags);
    setAction(a_SetMessageFlags);
  }

  void do_SubscribeMailbox() throws TelteTixException {
    setAction(a_SubscribeMailbox);
  }

  void do_UnsetMessageFlags() throws TelteTixException {
    setAction(a_UnsetMessageFlags);
  }

  void do_UnsubscribeMailbox() throws TelteTixException {
    setAction(a_UnsubscribeMailbox);
  }

  //////////////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////////////

  boolean getPeekMode() {
    return peekMode;
  }

  void setPeekMode(boolean peek) throws TelteTixException {
    peekMode = peek;
  }

  int getAction() {
    return action;
  }

  void setStartByte(int value) throws TelteTixException {
    startByte = value;
  }

  int getStartByte() {
    return startByte;
  }

  void setEndByte(int value) throws TelteTixException {
    endByte = value;
  }

  int getEndByte() {
    return endByte;
  }

  void setCommand(String command) throws TelteTixException {
    // Setters map null to "", so the length checks and quoting in setIMAPAction never see a null
    // string.
    this.command = command == null ? "" : command;
  }

  String getMailbox() {
    return mailbox;
  }

  void setMailbox(String mailbox) throws TelteTixException {
    this.mailbox = mailbox == null ? "" : mailbox;
  }

  String getMailboxFlags() {
    return mailboxFlags;
  }

  int getMailPort() {
    return super.getRemotePort();
  }

  void setMailPort(int port) throws TelteTixException {
    super.setRemotePort(port);
  }

  String getMailServer() {
    return super.getRemoteHost();
  }

  void setMailServer(String value) throws TelteTixException {
    super.setRemoteHost(value);
  }

  String getMessageBCc(int mcidx) {
    try {
      // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list,
      // negative ones included; that is mapped to "", so a caller can read indexes upward until it
      // gets an empty string.
      return (String) messageBCc.elementAt(mcidx);
    } catch (ArrayIndexOutOfBoundsException e) {
      return "";
    }
  }

  String getMessageCc(int mcidx) {
    try {
      return (String) messageCc.elementAt(mcidx);
    } catch (ArrayIndexOutOfBoundsException e) {
      return "";
    }
  }

  String getMessageContentEncoding() {
    return messageContentEncoding;
  }

  String getMessageContentType() {
    return messageContentType;
  }

  int getMessageCount() {
    return messageCount;
  }

  String getMessageDate() {
    return messageDate;
  }

  String getMessageDeliveryTime() {
    return messageDeliveryTime;
  }

  String getMessageFlags() {
    return messageFlags;
  }

  void setMessageFlags(String value) throws TelteTixException {
    messageFlags = value == null ? "" : value;
  }

  String getMessageFrom() {
    return messageFrom;
  }

  String getMessageHeaders() {
    return messageHeaders;
  }

  void setMessageHeaders(String value) throws TelteTixException {
    messageHeaders = value == null ? "" : value;
  }

  String getMessageId() {
    return messageId;
  }

  String getMessageInReplyTo() {
    return messageInReplyTo;
  }

  String getMessageNetId() {
    return messageNetId;
  }

  String getMessageReplyTo() {
    return messageReplyTo;
  }

  String getMessageSender() {
    return messageSender;
  }

  String getMessageSet() {
    return messageSet;
  }

  void setMessageSet(String value) throws TelteTixException {
    messageSet = value == null ? "" : value;
  }

  int getMessageSize() {
    return messageSize;
  }

  String getMessageSubject() {
    return messageSubject;
  }

  String getMessageText() {
    return messageText;
  }

  void setMessageText(String value) throws TelteTixException {
    messageText = value == null ? "" : value;
  }

  String getMessageTo(int mcidx) {
    try {
      return (String) messageTo.elementAt(mcidx);
    } catch (ArrayIndexOutOfBoundsException e) {
      return "";
    }
  }

  String getNewMailbox() {
    return newMailbox;
  }

  void setNewMailbox(String value) throws TelteTixException {
    newMailbox = value == null ? "" : value;
  }

  String getPartId() {
    return partId;
  }

  void setPartId(String value) throws TelteTixException {
    partId = value == null ? "" : value;
  }

  String getPassword() {
    return password;
  }

  void setPassword(String password) throws TelteTixException {
    this.password = password == null ? "" : password;
  }

  int getRecentMessageCount() {
    return recentMessageCount;
  }

  String getSearchCriteria() {
    return searchCriteria;
  }

  void setSearchCriteria(String value) throws TelteTixException {
    searchCriteria = value == null ? "" : value;
  }

  boolean getUIDMode() {
    return UIDMode;
  }

  void setUIDMode(boolean uidmode) throws TelteTixException {
    UIDMode = uidmode;
  }

  String getUser() {
    return user;
  }

  void setUser(String username) throws TelteTixException {
    user = username == null ? "" : username;
  }

  // Reads a reply, following any {n} literals until their bytes have arrived.
  protected void waitForReply() throws TelteTixException {
    super.waitForReply();
    // A reply not ending in "}" announces no literal and is used as it stands.
    if (!lastReply.endsWith("}")) {
      return;
    }
    // The joined reply starts with the announcing line; each following line is appended after a
    // CRLF, so parsers see one string.
    StringBuffer sb = new StringBuffer(lastReply);
    while (lastReply.endsWith("}")) {
      // The byte count sits between the last '{' and the closing '}'; a count that does not parse
      // becomes 0.
      int numBytes = (
        tryParseInt(lastReply.substring(lastReply.lastIndexOf('{') + 1,
          lastReply.length() - 1)));
      int nBytes = 0;
      // Lines are read while the running total, each line's length plus 2 for CRLF, is at most the
      // count. For {12} with lines "Hello" and "World", the totals are 7 then 14, so reading stops
      // after two lines; a count of 0 still reads one line. If the last line read also ends in
      // "}", the outer loop reads that next literal too.
      while (nBytes <= numBytes) {
        super.waitForReply();
        nBytes += (lastReply.length() + imapEol.length());
        sb.append(imapEol).append(lastReply);
      }
    }
    lastReply = sb.toString();
  }

  static int tryParseInt(String val) {
    // Yields 0 for any text that is not a decimal int, so message counts and sizes fall back to 0
    // rather than throwing.
    int result = 0;
    try {
      result = Integer.parseInt(val);
    } catch (NumberFormatException e) {}
    return result;
  }

  private String getNameValue(String s) {
    // Reads the tokens as key/value pairs and returns the value paired with NAME in any letter
    // case, or "" when no such key exists.
    ImapTokenizer tok = new ImapTokenizer(s);
    while (tok.hasMoreTokens()) {
      String key = tok.nextToken();
      String val = tok.nextToken();
      if (key.equalsIgnoreCase("NAME")) {
        return val;
      }
    }
    return "";
  }

  private void handleSelectMailbox() {
    // Handles SELECT/EXAMINE untagged lines after the "*": "* FLAGS (...)" sets mailboxFlags, "*
    // 18 EXISTS" sets messageCount to 18, "* 2 RECENT" sets recentMessageCount; other lines such
    // as "* OK [...]" match no branch and are ignored.
    ImapTokenizer tok = new ImapTokenizer(lastReply);
    tok.nextToken();
    String s1 = tok.nextToken();
    String s2 = tok.nextToken();
    if (s1.equalsIgnoreCase("FLAGS")) {
      mailboxFlags = s2;
    } else if (s2.equalsIgnoreCase("EXISTS")) {
      messageCount = tryParseInt(s1);
    } else if (s2.equalsIgnoreCase("RECENT")) {
      recentMessageCount = tryParseInt(s1);
    }
  }

  private void handleMailboxList() {
    // A line like "* LIST (\HasNoChildren) "/" INBOX" yields flags, separator and name in that
    // order, then the event receives them as name, separator, flags.
    ImapTokenizer tok = new ImapTokenizer(lastReply);
    tok.nextToken();
    tok.nextToken();
    String flags = tok.nextToken();
    String sepStr = tok.nextToken();
    String mbName = tok.nextToken();
    fireMailboxList(mbName, sepStr, flags);
  }

  private String handleMessageAddress(String s) {
    // An IMAP envelope address holds name, route, mailbox and host; the route is skipped and the
    // result is "Name <mailbox@host>", or just "<mailbox@host>" when the name is NIL.
    ImapTokenizer tok = new ImapTokenizer(s, true);
    StringBuffer result = new StringBuffer();
    String address;
    // name
    address = tok.nextToken();
    if (!address.equalsIgnoreCase("NIL")) {
      result.append(address + " ");
    }
    // skipped field
    tok.nextToken();
    // emailprefix
    String emailPrefix = tok.nextToken();
    // domain
    String domain = tok.nextToken();
    // Mailbox and host are joined with '@' as they come, without a NIL check.
    result.append("<" + emailPrefix + "@" + domain + ">");
    return result.toString();
  }

  private String handleMessageAddressList(String s) {
    // A NIL address list gives "", so callers get an empty string rather than the text NIL.
    if (s.equalsIgnoreCase("NIL")) {
      return "";
    }
    ImapTokenizer tok = new ImapTokenizer(s, true);
    String item = tok.nextToken();
    StringBuffer sb = new StringBuffer(handleMessageAddress(item));
    // The loop stops at the first empty token, which ends the list; addresses are joined with ",
    // ".
    while ((item = tok.nextToken()).length() > 0) {
      sb.append(", ").append(handleMessageAddress(item));
    }
    return sb.toString();
  }

  private Vector handleMessageAddressListToVector(String s) {
    Vector v = new Vector();
    // Same walk as handleMessageAddressList, but each address is kept as its own element so
    // getMessageTo and the other index getters can return them one by one; NIL gives an empty
    // Vector.
    if (s.equalsIgnoreCase("NIL")) {
      return v;
    }
    ImapTokenizer tok = new ImapTokenizer(s, true);
    v.addElement(handleMessageAddress(tok.nextToken()));
    String item;
    while ((item = tok.nextToken()).length() > 0) {
      v.addElement(handleMessageAddress(item));
    }
    return v;
  }

  private void handleMessageEnvelope(String s) {
    ImapTokenizer tok = new ImapTokenizer(s, true);
    // Envelope fields come in IMAP's fixed order: date, subject, from, sender, reply-to, to, cc,
    // bcc, in-reply-to, message-id; each is read in turn, so the order of these calls matters, and
    // NIL strings become "".
    messageDate = tok.nextToken();
    if (messageDate.equals("NIL")) {
      messageDate = "";
    }
    messageSubject = tok.nextToken();
    if (messageSubject.equals("NIL")) {
      messageSubject = "";
    }
    //from
    messageFrom = handleMessageAddressList(tok.nextToken());
    //sender
    messageSender = handleMessageAddressList(tok.nextToken());
    //replyto
    messageReplyTo = handleMessageAddressList(tok.nextToken());
    //to
    messageTo = handleMessageAddressListToVector(tok.nextToken());
    //cc
    messageCc = handleMessageAddressListToVector(tok.nextToken());
    //bcc
    messageBCc = handleMessageAddressListToVector(tok.nextToken());
    //inreplyto
    messageInReplyTo = tok.nextToken();
    if (messageInReplyTo.equals("NIL")) {
      messageInReplyTo = "";
    }
    //netid
    messageNetId = tok.nextToken();
    // messageNetId takes the envelope's final field, the message-id.
    if (messageNetId.equals("NIL")) {
      messageNetId = "";
    }
  }

  private void handleMessageBody(String s, String parent, String type) {
    ImapTokenizer tok = new ImapTokenizer(s,true);
    // A first token starting with "(" means a multipart body, a list of child bodies followed by
    // the subtype, which lastToken supplies and which is passed down as the last event argument of
    // each child.
    String s1 = tok.nextToken();
    if (s1.startsWith("(")) {
      String multipartSubtype = tok.lastToken();
      int idx = 1;
      while (s1.startsWith("(")) {
        String newParent = parent;
        if (newParent.length() != 0) {
          newParent = newParent + ".";
        }
        // Children are numbered from 1 under the parent's id: at the top level they get "1", "2";
        // under part "2" they get "2.1", "2.2".
        handleMessageBody(s1, newParent + (idx++), multipartSubtype);
        s1 = tok.nextToken();
      }
    } else {
      // MediaType && MediaSubType
      String mediaType = s1.toLowerCase() + '/' + tok.nextToken().toLowerCase();
      // ContentType
      String contentType = tok.nextToken();
      // ContentId
      tok.nextToken();
      // ContentDescription
      tok.nextToken();
      // ContentEncoding
      String encoding = tok.nextToken();
      // Body Size
      int size = tryParseInt(tok.nextToken());
      // For an attached message the part is reported first, then its envelope is skipped and its
      // inner body structure is parsed under the same id.
      if (mediaType.equalsIgnoreCase("message/rfc822")) {
        fireMessagePart(parent, size, mediaType, "", encoding, contentType,
          type);
        // ignore envelope
        tok.nextToken();
        // ignore body structure
        String body = tok.nextToken();
        if (body.length() == 0) {
          return;
        }
        String newParent = parent;
        // If the inner body's second character is not "(", it is a single part and needs its own
        // ".1" id: part "3" holding plain text reports it as "3.1". An inner multipart keeps "3",
        // so its children become "3.1", "3.2" through the numbering above.
        if ((body.length() > 1) && (body.charAt(1) != openParTag.charAt(0))) {
          newParent += ".1";
        }
        handleMessageBody(body, newParent, "");
      } else {
        String name = "";
        try {
          // The outer parentheses of the parameter list are stripped before the NAME lookup; a
          // value shorter than two characters throws IndexOutOfBoundsException, which leaves name
          // "".
          name = contentType.substring(1, contentType.length() - 1);
        } catch (IndexOutOfBoundsException e) {}
        fireMessagePart(parent, size, mediaType, getNameValue(name), encoding,
          contentType, type);
      }
    }
  }

  private void handleMessageInfo() {
    // Every per-message field is reset first so values from an earlier FETCH reply cannot carry
    // over into this one.
    messageHeaders = "";
    messageText = "";
    messageDeliveryTime = "";
    messageDate = "";
    messageReplyTo = "";
    messageSender = "";
    messageFrom = "";
    messageFlags = "";
    messageNetId = "";
    messageInReplyTo = "";
    messageId = "";
    messageContentEncoding = "";
    messageContentType = "";
    messageSubject = "";
    messageSize = 0;
    messageCc = new Vector();
    messageBCc = new Vector();
    messageTo = new Vector();
    String tag, value;
    // A reply like "* 12 FETCH (UID 345 FLAGS (\Seen) ...)" gives the sequence number 12 as
    // messageId, then the parenthesized list is walked as attribute/value pairs.
    ImapTokenizer tok = new ImapTokenizer(lastReply);
    // ignore *
    tok.nextToken();
    // may be UID / seqno
    messageId = tok.nextToken();
    // ignore FETCH
    tok.nextToken();
   // tokenize list of <attribute value>
    ImapTokenizer tok2 = new ImapTokenizer(tok.nextToken(), true);
    // An empty tag marks the end of the attribute list.
    while ((tag = tok2.nextToken()).length() > 0) {
      value = tok2.nextToken();
      // In UID mode the UID attribute replaces the sequence number, so messageId matches the ids
      // the caller sends back in messageSet.
      if (UIDMode && tag.equalsIgnoreCase("UID")) {
        messageId = value;
      } else if (tag.equalsIgnoreCase("FLAGS")) {
        messageFlags = value.equals("NIL") ? "" : value;
      } else if (tag.equalsIgnoreCase("INTERNALDATE")) {
        messageDeliveryTime = value.equals("NIL") ? "" : value;
      } else if (tag.equalsIgnoreCase("RFC822.SIZE")) {
        messageSize = tryParseInt(value);
      } else if (tag.equalsIgnoreCase("ENVELOPE")) {
        handleMessageEnvelope(value);
      } else if (tag.equalsIgnoreCase("BODY") && (subAction !=	a_SearchResults)) {
        // BODY is parsed into part events only outside the search phase, so search hits report
        // just their summary.
        handleMessageBody(value,"","");
      }
    }
    // Exactly one info event fires per FETCH line, after all its attributes have been applied.
    fireMessageInfo(
	    messageId,
	    messageSubject,
	    messageDate,
	    messageFrom,
	    messageFlags,
	    messageSize);
  }//handleMessageInfo

  private void handleMessageHeaders() {
    ImapTokenizer tok = new ImapTokenizer(lastReply);
    // ignore *
    tok.nextToken();
    // ignore id
    tok.nextToken();
    // ignore FETCH
    tok.nextToken();
    // Headers
    ImapTokenizer tok2 = new ImapTokenizer(tok.nextToken(), true);
    // The first token is the attribute name (RFC822.HEADER or BODY[HEADER]); the second is the
    // header text that waitForReply collected from the literal.
    tok2.nextToken();
    messageHeaders = tok2.nextToken();
  }//handleMessageHeaders

  private void handleMessageText() {
    String s1;
    ImapTokenizer tok = new ImapTokenizer(lastReply);
    // ignore *
    tok.nextToken();
    // ignore id
    tok.nextToken();
    // ignore FETCH
    tok.nextToken();
    // Text, after the FLAGS a fetch that sets \Seen may send before it
    ImapTokenizer tok2 = new ImapTokenizer(tok.nextToken(), true);
    // A fetch that sets \Seen may put FLAGS first: the FLAGS value and the following attribute
    // name are then skipped. Otherwise the token just read was the attribute name, and in both
    // cases the next token is the text.
    if (tok2.nextToken().equalsIgnoreCase("FLAGS")) {
      tok2.nextToken();
      tok2.nextToken();
    }
    s1 = tok2.nextToken();
    messageText = "";
    // If opening or writing the local file fails, the exception is discarded and the text is still
    // stored and reported through the transfer events.
    fireStartTransfer();
    try {
      openLocalFile();
      writeToLocalFile(s1.getBytes());
      writeToLocalFile(imapEol.getBytes());
    } catch (TelteTixException e) {}
    // CRLF is appended so the stored text and the count given to fireTransfer match what was
    // written to the file.
    messageText = s1 + imapEol;
    fireTransfer(messageText.length(), messageText);
    fireEndTransfer();
    closeLocalFile();
  }//handleMessageText

  private void sendIMAPCommand(String command, String p1, String p2, String p3)
    throws TelteTixException {
    StringBuffer sb = new StringBuffer();
    // The tag is read before refCount is incremented, so each command gets a new tag that is then
    // used to recognize its completion line.
    String tag = Integer.toHexString(refCount++);
    sb.append(tag).append(' ');
    sb.append(command);
    // A null parameter is left out; an empty one is sent as "" so the server still sees an
    // argument, e.g. SEARCH with empty criteria is sent as SEARCH "".
    if (p1 != null) sb.append(" ").append(p1.length() > 0 ? p1 : "\"\"");
    if (p2 != null) sb.append(" ").append(p2.length() > 0 ? p2 : "\"\"");
    // The third parameter is sent as an IMAP literal: only its byte length in the default charset,
    // as " {n}", goes on the command line, and the data follows separately.
    if (p3 != null) sb.append(" {").append(p3.getBytes().length).append("}");
    firePITrail(IMAPDIRECT_CLIENT, sb.toString());
    // send command
    sendCommand(sb.toString(), imapEol);
    // send the literal parameter to the server
    if (p3 != null) {
      // The reply that sendCommand left in lastReply is traced before the literal data is sent,
      // and a CRLF after the data ends the command.
      firePITrail(IMAPDIRECT_SERVER, lastReply);
      firePITrail(IMAPDIRECT_CLIENT, p3);
      blockSend(p3);
      sendMessage(imapEol.getBytes());
    }
    // read responses until the tagged completion
    while (true) {
      // The first pass handles the reply already in lastReply; later passes read a new one at the
      // bottom of the loop.
      firePITrail(IMAPDIRECT_SERVER, lastReply);
      // Untagged lines go to the parser for the current action; actions with no case here, such as
      // a_Noop, only trace them.
      if (lastReply.startsWith("*")) {
        switch (action) {
          case a_CommandAction: {
            break;
          }
          case a_SelectMailbox:
          case a_ExamineMailbox:
            handleSelectMailbox();
            break;
          case a_ListMailboxes:
          case a_ListSubscribedMailboxes:
            handleMailboxList();
            break;
          case a_SearchMailbox:
            if (subAction == a_SearchResults) {
              handleMessageInfo();
            } else {
              searchResults = lastReply;
            }
            break;
          case a_GetMessageInfo:
            handleMessageInfo();
            break;
          case a_GetMessageHeaders:
            handleMessageHeaders();
            break;
          case a_GetMessageText:
          case a_GetMessagePart:
            handleMessageText();
            break;
        }
      } else if (lastReply.startsWith(tag)) {
        // Only "<tag> OK " ends the command normally; NO or BAD with this tag throws 311 carrying
        // the server's line.
        if (lastReply.startsWith(tag + " OK ")) {
          break;
        } else {
          throw new TelteTixException(311, lastReply);
        }
      }
      // Lines that are neither untagged nor tagged, such as "+" continuations, are traced and
      // skipped.
      waitForReply();
    }
  }

  private void sendIMAPCommand(String command) throws TelteTixException {
    sendIMAPCommand(command, null, null, null);
  }

  private void sendIMAPCommand(String command, String p1)
    throws TelteTixException {
    sendIMAPCommand(command, p1, null, null);
  }

  private void sendIMAPCommand(String command, String p1, String p2)
    throws TelteTixException {
    sendIMAPCommand(command, p1, p2, null);
  }

  void checkMailboxSelected() throws TelteTixException {
    // Throws 314 until a SELECT or EXAMINE has completed on this object.
    if (!didSelect) {
      throw new TelteTixException(314);
    }
  }

  private void checkMessageSetSelected()
    throws TelteTixException {
    // Throws 316 when messageSet is empty.
    if (messageSet.length() == 0) {
      throw new TelteTixException(316);
    }
  }

  private static String quoteString(String s) {
    // Builds an IMAP quoted string: CR and LF are dropped and backslash and double quote are
    // escaped, so a"b\c becomes "a\"b\\c".
    StringBuffer sb = new StringBuffer(s.length() + 2);
    sb.append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\r' || c == '\n') {
        continue;
      }
      if (c == '\\' || c == '"') {
        sb.append('\\');
      }
      sb.append(c);
    }
    sb.append('"');
    return sb.toString();
  }

  // A name the caller already quoted is sent as it is, less line breaks.
  private static String quoteMailbox(String s) {
    // Needs at least two characters, so a lone " is not taken as already quoted and goes through
    // quoteString instead.
    if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
      return s.replace("\r", "").replace("\n", "");
    }
    return quoteString(s);
  }

  private String normalizeFlags(String flags) {
    // Wraps a bare flag list in parentheses: "\Seen \Flagged" becomes "(\Seen \Flagged)", an
    // already wrapped list is kept, and "" becomes "()".
    if (flags.startsWith(openParTag)) {
      return flags;
    }
    return openParTag + flags + closeParTag;
  }

  void setAction(int action) throws TelteTixException {
      setIMAPAction(action);
  }

  private void setIMAPAction(int action) throws TelteTixException {
    // Idle never takes the action slot; it only calls interrupt.
    if (action == a_Idle) {
      interrupt();
      return;
    }
    String s1 = null;
    synchronized (syncObj) {
      // Only one action may run at a time; a second call while one is running throws 312.
      if (this.action != a_Idle) {
        throw new TelteTixException(312);
      }
      this.restart();

      if (!getConnected() &&
        !(action == a_Connect || action == a_Disconnect)) {
        // The nested Connect runs while this.action is still Idle, so it passes the busy check;
        // syncObj is re-entrant, and its own finally resets the slot before this action claims it.
        // If connecting fails, its exception leaves this method before the requested action
        // starts.
        setIMAPAction(a_Connect);
      }

      // subAction starts at Idle for every action; only the search case changes it.
      this.action = action;
      this.subAction = a_Idle;
    }
    try {
      switch (action) {
        case a_Connect: {
          // The greeting is read only when a new socket was opened; LOGIN is sent in either case.
          if (!getConnected()) {
            firePITrail(IMAPDIRECT_INFO, "Connecting to IMAP server.");
            blockConnect();
            waitForReply();
            firePITrail(IMAPDIRECT_SERVER, lastReply);
          }
          sendIMAPCommand("LOGIN",quoteString(user),quoteString(password));
          break;
        }
        case a_Disconnect: {
          if (getConnected()) {
            sendIMAPCommand("LOGOUT");
            firePITrail(IMAPDIRECT_INFO, "Forcing disconnection from IMAP " +
              "server.");
            // The connection is marked closed only after LOGOUT completes with OK; if LOGOUT
            // fails, the exception skips this step.
            setConnected(false);
          }
          break;
        }
        case a_Noop: {
          sendIMAPCommand("NOOP");
          break;
        }
        case a_SelectMailbox: {
          // Counts and flags are cleared before the command so they reflect only this mailbox's
          // untagged replies.
          recentMessageCount = messageCount = 0;
          mailboxFlags = "";
          sendIMAPCommand("SELECT",quoteMailbox(mailbox));
          didSelect = true;
          break;
        }
        case a_ExamineMailbox: {
          recentMessageCount = messageCount = 0;
          mailboxFlags = "";
          sendIMAPCommand("EXAMINE",quoteMailbox(mailbox));
          didSelect = true;
          break;
        }
        case a_CreateMailbox: {
          sendIMAPCommand("CREATE",quoteMailbox(mailbox));
          break;
        }
        case a_DeleteMailbox: {
          sendIMAPCommand("DELETE",quoteMailbox(mailbox));
          break;
        }
        case a_RenameMailbox: {
          sendIMAPCommand("RENAME",quoteMailbox(mailbox),quoteMailbox(newMailbox));
          break;
        }
        case a_SubscribeMailbox: {
          sendIMAPCommand("SUBSCRIBE",quoteMailbox(mailbox));
          break;
        }
        case a_UnsubscribeMailbox: {
          sendIMAPCommand("UNSUBSCRIBE",quoteMailbox(mailbox));
          break;
        }
        case a_ListMailboxes: {
          // Sends LIST "" "<mailbox>", with an empty reference and the mailbox field as the
          // pattern.
          sendIMAPCommand("LIST \"\"",quoteMailbox(mailbox));
          break;
        }
        case a_ListSubscribedMailboxes: {
          sendIMAPCommand("LSUB \"\"",quoteMailbox(mailbox));
          break;
        }
        case a_SearchMailbox: {
          checkMailboxSelected();
          searchResults = "";
          // First pass: the untagged "* SEARCH ..." line is kept in searchResults and not yet
          // parsed.
          sendIMAPCommand(UIDMode ? "UID SEARCH" : "SEARCH", searchCriteria);
          // For "* SEARCH 4 9" the first two tokens are skipped, and the ids 4 and 9 each get
          // their own FETCH <id> FULL; "* SEARCH" with no ids sends nothing more.
          ImapTokenizer tok = new ImapTokenizer(searchResults);
          tok.nextToken();
          tok.nextToken();
          // Set before the fetches so their FETCH replies are routed to handleMessageInfo without
          // body parsing.
          subAction = a_SearchResults;
          String command = UIDMode ? "UID FETCH" : "FETCH";
          do {
            s1 = tok.nextToken();
            if (s1.length() <= 0) {
              break;
            }
            sendIMAPCommand(command, s1, "FULL");
          } while (true);
          break;
        }
        case a_AppendToMailbox: {
          checkMailboxSelected();
          // Without flags, s1 stays null and the flag list is left out of APPEND.
          if (messageFlags.length() > 0) {
            s1 = normalizeFlags(messageFlags);
          }
          // The message text goes as a literal, the third parameter, so sendIMAPCommand sends its
          // byte count first.
          sendIMAPCommand("APPEND",quoteMailbox(mailbox),s1,messageText);
          break;
        }
        case a_GetMessageInfo: {
          checkMailboxSelected();
          checkMessageSetSelected();
          sendIMAPCommand(UIDMode ? "UID FETCH" : "FETCH",messageSet,"FULL");
          break;
        }
        case a_GetMessageHeaders: {
          checkMailboxSelected();
          checkMessageSetSelected();
          sendIMAPCommand(UIDMode ? "UID FETCH" : "FETCH", messageSet,
            (peekMode ? "BODY.PEEK[HEADER]" : "RFC822.HEADER"));
          break;
        }
        case a_GetMessageText: {
          checkMailboxSelected();
          checkMessageSetSelected();
          sendIMAPCommand(UIDMode ? "UID FETCH" : "FETCH", messageSet,
            peekMode ? "BODY.PEEK[TEXT]" : "RFC822.TEXT");
          break;
        }
        case a_GetMessagePart: {
          checkMailboxSelected();
          // Throws 315 when no part id is set or the range is reversed; endByte 0 with startByte
          // above 0 also counts as reversed.
          if ((partId.length() == 0) || (endByte < startByte)) {
            throw new TelteTixException(315);
          }
          String command = UIDMode ? "UID FETCH" : "FETCH";
          String params = "BODY"+(peekMode ? ".PEEK" : "")+"["+partId+"]";
          // With both bytes at 0 the whole part is fetched. Otherwise startByte 5, endByte 10
          // gives <4.6>, the zero-based offset 4 and the inclusive length 10-5+1; startByte 0 or 1
          // with endByte 10 gives <0.10>.
          if ((startByte > 0) || (endByte > 0)) {
            params += "<"+(startByte == 0 ? 0 : startByte-1)
              +"."+(endByte > 0 ? endByte-(startByte == 0 ? 1 : startByte)+1 : 0)+">";
          }
          sendIMAPCommand(command,messageSet,params);
          break;
        }
        case a_ResetMessageFlags: {
          checkMailboxSelected();
          checkMessageSetSelected();
          // FLAGS replaces the whole flag set, while +FLAGS and -FLAGS below add or remove only
          // the listed flags, e.g. STORE 1:3 +FLAGS (\Seen).
          s1 = "FLAGS " + normalizeFlags(messageFlags);
          sendIMAPCommand(UIDMode ? "UID STORE" : "STORE", messageSet, s1);
          break;
        }
        case a_SetMessageFlags: {
          checkMailboxSelected();
          checkMessageSetSelected();
          s1 = "+FLAGS " + normalizeFlags(messageFlags);
          sendIMAPCommand(UIDMode ? "UID STORE" : "STORE", messageSet, s1);
          break;
        }
        case a_UnsetMessageFlags: {
          checkMailboxSelected();
          checkMessageSetSelected();
          s1 = "-FLAGS " + normalizeFlags(messageFlags);
          sendIMAPCommand(
            UIDMode ? "UID STORE" : "STORE",
            messageSet,
            s1);
          break;
        }
        case a_CopyToMailbox: {
          checkMailboxSelected();
          checkMessageSetSelected();
          // The destination is the mailbox field, the same one used to select, so it must be
          // changed before COPY.
          sendIMAPCommand(UIDMode ? "UID COPY" : "COPY", messageSet, quoteMailbox(mailbox));
          break;
        }
        case a_ExpungeMailbox: {
          checkMailboxSelected();
          sendIMAPCommand("EXPUNGE");
          break;
        }
        case a_CloseMailbox: {
          checkMailboxSelected();
          sendIMAPCommand("CLOSE");
          break;
        }
        case a_CheckMailbox: {
          checkMailboxSelected();
          sendIMAPCommand("CHECK");
          break;
        }
        case CIMAP.a_CommandAction: {
          sendIMAPCommand(command);
          break;
        }
        default: {
          throw new TelteTixException(304);
        }
      }
    } catch (TelteTixException e1) {
      // The first exception is kept; a later one does not replace an earlier pending exception.
      if (pendingException == null) {
        pendingException = e1;
      }
    } finally {
      synchronized (syncObj) {
        // The slot is released on every path, so a failed action does not leave the object busy.
        this.action = a_Idle;
        this.subAction = a_Idle;
        if (pendingException != null) {
          // Code 201 also drops the connection before the exception is rethrown, so the next
          // action starts with a new Connect.
          if (pendingException.getCode() == 201) {
            // Drop the connection on this error.
            try {
              super.setConnected(false, 0L);
            } catch (TelteTixException e1) {}
          }
          throw pendingException;
        }
      }
    } // finally
  }

  void firePITrail(int direction, String message) {
    // Every fire method forwards to the sink only when one is set; without a sink, events are
    // dropped.
    if (sink != null) {
      sink.firePITrail(direction, message);
    }
  }

  void fireMailboxList(String mb, String sep, String flags) {
    if (sink != null) {
      sink.fireMailboxList(mb, sep, flags);
    }
  }

  void fireMessageInfo(String id, String subject, String date,
    String from, String flags, int size) {
    if (sink != null) {
      sink.fireMessageInfo(id, subject, date, from, flags, size);
    }
  }

  void fireMessagePart(String id, int size, String contentType, String name,
    String encoding, String contentTypeInfo, String disposition) {
    if (sink != null) {
      sink.fireMessagePart(id, size, contentType, name, encoding,
        contentTypeInfo, disposition);
    }
  }

  void fireStartTransfer() {
    if (sink != null) {
      sink.fireStartTransfer();
    }
  }

  void fireTransfer(int bytesTransferred, String text) {
    if (sink != null) {
      sink.fireTransfer(bytesTransferred, text);
    }
  }

  void fireEndTransfer() {
    if (sink != null) {
      sink.fireEndTransfer();
    }
  }

  void fireError(TelteTixException e) {
    if (sink != null) {
      // The exception is reported to the sink as its code and message.
      sink.fireError(e.getCode(), e.getMessage());
    }
  }
} // CIMAP
