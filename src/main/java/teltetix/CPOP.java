/*
 * Runs a POP3 client session over a CRLF line connection. Each do_ method, setCommand and the
 * counting getters go through setPOPAction, which claims the single action slot under syncObj,
 * performs one command exchange and rethrows the first error kept in pendingException.
 * sendPOPCommand writes a command, takes the reply from lastReply and fails unless it starts with
 * "+". A retrieval sends RETR or TOP, then waits while fireDataIn, steered by transferState,
 * splits incoming lines into headers up to a blank line and body up to a lone ".". Events stop
 * reaching the sink once an error is pending.
 */
package teltetix;

class CPOP extends CIPPMsg
{

  private static final int DEFAULT_PORT = 110;
  private static final String POP_EOL = "\r\n";

  /**
   * Where fireDataIn sends a line: PROTOCOL to the base class as a reply, HEADERS and BODY to the
   * message parser.
   */
  private static final int TRANSFER_PROTOCOL = 0;
  private static final int TRANSFER_HEADERS = 1;
  private static final int TRANSFER_BODY = 2;

  /**
   * Action codes for setPOPAction; idle interrupts, the last two are used only by the size and
   * count getters.
   */
  private static final int idle                         = 0;
  private static final int connect                      = 1;
  private static final int disconnect                   = 2;
  private static final int retrieve                     = 3;
  private static final int delete                       = 4;
  private static final int reset                        = 5;
  private static final int actionCommand                = 6;
  private static final int UPDATE_TOTAL_AND_MESSAGE_COUNT = 7;
  private static final int GET_MESSAGE_SIZE             = 8;

  private int action = 0;
  private int transferState = 0;
  private int messageCount = 0;
  private int totalSize = 0;
  /**
   * Kept at 1 or above by setMessageNumber.
   */
  private int messageNumber = 1;
  /**
   * Above 0, retrieval uses TOP with this many body lines; 0 fetches the whole message with RETR.
   */
  private int maxLines;
  private int bytesTransferred;

  private String command = "";
  private String user = "";
  private String password = "";
  /**
   * Null while a message is not being collected; fireDataIn then skips buffering.
   */
  private StringBuffer messageHeaders;
  private StringBuffer messageText;

  /**
   * Whether the previous body chunk ended a line; a leading "." is only special at the start of a
   * line.
   */
  private boolean lastWasEndOfLine;
  /**
   * Gathers the pieces of one header line until its line end arrives.
   */
  private StringBuffer currentHeader = new StringBuffer();

  private Pop sink = null;

  CPOP(Pop sink, Object syncObj)
  {
    super(null, syncObj);
    this.sink = sink;
    setEOL(POP_EOL.getBytes());
    try {
      // Lines up to 20000 bytes; errors from these defaults are dropped.
      setInBufferSize(20000);
      setMaxLineLength(20000);
      setRemotePort(DEFAULT_PORT);
    } catch (TelteTixException ex) {
    }
  }




  void do_Connect() throws TelteTixException {
    setAction(connect);
  }

  void do_Delete() throws TelteTixException {
    setAction(delete);
  }

  void do_Disconnect() throws TelteTixException {
    setAction(disconnect);
  }

  void do_Interrupt() throws TelteTixException {
    setAction(idle);
  }

  void do_Reset() throws TelteTixException {
    setAction(reset);
  }

  void do_Retrieve() throws TelteTixException {
    setAction(retrieve);
  }

  private void sendPOPCommand(String command) throws TelteTixException {
    // A null command is not logged; doActionConnect passes null to read only the server greeting.
    if (command != null) {
      firePITrail(DIRECTION_CLIENT, command);
    }
    sendCommand(command, POP_EOL);
    firePITrail(DIRECTION_SERVER, lastReply);
    // Any reply not starting with "+", such as "-ERR ...", raises 171 carrying the reply text.
    if (!lastReply.startsWith("+")) {
      throw new TelteTixException(171, lastReply);
    }
  }

  private void doActionConnect() throws TelteTixException {
    // Connecting while connected is a no-op and does not repeat the login.
    if (getConnected()) {
      return;
    }
    firePITrail(DIRECTION_INFO, "Connecting to mail server.");
    // Counts are reset so STAT values from an earlier session are not returned.
    totalSize = 0;
    messageCount = 0;
    blockConnect();

    // Also drops any message buffered from the earlier session.
    setMessageNumber(1);
    try {
      sendPOPCommand(null); //read the server greeting
      sendPOPCommand("USER " + user);
      sendPOPCommand("PASS " + password);
    } catch (TelteTixException ex) {
      // On a failed greeting or login a QUIT is attempted; its own error is dropped so the
      // original one is thrown.
      try {
        doActionDisconnect(); //best try
      } catch (TelteTixException ex1) {
      }
      throw ex;
    }
  }

  private void doActionDisconnect() throws TelteTixException {
    if (!getConnected()) {
      return;
    }
    try {
      firePITrail(DIRECTION_INFO, "Forcing disconnection from POP server.");
      sendPOPCommand("QUIT");
    } finally {
      // The connection is marked closed even when QUIT fails.
      setConnected(false);
    }
  }

  private void doActionRetrieve() throws TelteTixException {
    String command;
    synchronized (syncObj) {
      // Message buffers are collected only when timestart is non-zero.
      if (timestart != 0L) {
        messageHeaders = new StringBuffer();
        messageText = new StringBuffer();
      } else {
        messageText = null;
        messageHeaders = null;
      }
      // With maxLines 10 and messageNumber 3 this is "TOP 3 10"; with maxLines 0 it is "RETR 3".
      command = (maxLines > 0) ? ("TOP " + messageNumber + " " + maxLines)
          : ("RETR " + messageNumber);
    }
    sendPOPCommand(command);

    // Set only after the +OK reply was read through the protocol path, so the lines after it are
    // parsed as the message.
    transferState = TRANSFER_HEADERS;
    bytesTransferred = 0;
    currentHeader.setLength(0);
    setAcceptData(true);
    try {
      synchronized (syncObj) {
        // Ends when fireDataIn sees the closing "." and sets PROTOCOL; a dropped connection ends
        // it with 32000.
        while (transferState != TRANSFER_PROTOCOL) {
          if (!getConnected()) {
            throw new TelteTixException(32000);
          }
          waitWhileProcessingEvents(timestart);
        }
      }
    } finally {
      // Runs even on timeout or error, so later lines are again treated as replies and the local
      // file is closed.
      transferState = TRANSFER_PROTOCOL;
      setAcceptData(false);
      closeLocalFile();
    }
  }

  private void doActionUpdateTotalAndMessageCount() throws TelteTixException {
    sendPOPCommand("STAT");
    // For "+OK 12 3400", delim is the space at index 6, so the count is "12" from index 4 and the
    // size is "3400".
    int delim = lastReply.indexOf(' ', 5);
    messageCount = Integer.parseInt(lastReply.substring(4, delim));
    totalSize = Integer.parseInt(lastReply.substring(delim + 1));
  }

  private void doGetMessageSize() throws TelteTixException {
    sendPOPCommand("LIST " + messageNumber);
  }

  /**
   * Same path as setPOPAction: one action at a time, first error rethrown.
   */
  void setAction(int action) throws TelteTixException {
    setPOPAction(action);
  }

  private void setPOPAction(int action) throws TelteTixException {
    // idle calls interrupt instead of claiming the slot.
    if (action == idle) {
      interrupt();
      return;
    }
    synchronized (syncObj) {
      // A second action while one runs fails with 174.
      if (this.action != idle) {
        throw new TelteTixException(174);
      }
      restart();
      this.action = action;
    }
    try {
      switch (action) {
        case connect:
          doActionConnect();
          break;
        case disconnect:
          doActionDisconnect();
          break;
        case retrieve:
          doActionRetrieve();
          break;
        case delete:
          sendPOPCommand("DELE " + messageNumber);
          break;
        case reset:
          sendPOPCommand("RSET");
          break;
        case actionCommand:
          if (command.length() > 0) {
            sendPOPCommand(command);
          }
          break;
        case UPDATE_TOTAL_AND_MESSAGE_COUNT:
          doActionUpdateTotalAndMessageCount();
          break;
        case GET_MESSAGE_SIZE:
          doGetMessageSize();
          break;
      }
    } catch (TelteTixException ex) {
      // An error already recorded, for example by an interrupt, takes precedence over this one.
      if (pendingException == null) {
        pendingException = ex;
      }
    } finally {
      synchronized (syncObj) {
        this.action = idle;
        if (pendingException != null) {
          // Error 201 also closes the connection through setConnected(false, 0).
          if (pendingException.getCode() == 201) {
            try {
              setConnected(false, 0);
            } catch (TelteTixException ex1) {
            }
          }
          // Thrown from finally, so it replaces any exception still in flight.
          throw pendingException;
        }
      }
    }
  }

  int getAction() {
    return action;
  }

  String getMailServer() {
    return getRemoteHost();
  }

  void setMailServer(String val) throws TelteTixException {
    setRemoteHost(val);
  }

  int getMailPort() {
    return getRemotePort();
  }

  void setMailPort(int val) throws TelteTixException {
    setRemotePort(val);
  }

  String getUser() {
    return user;
  }

  void setUser(String val) {
    user = (val != null) ? val : "";
  }

  String getPassword() {
    return password;
  }

  void setPassword(String val) {
    password = (val != null) ? val : "";
  }

  String getMessageUID() {
    return "";
  }

  int getMessageCount() {
    // STAT errors are swallowed, so on failure the last known count, 0 after a connect, is
    // returned.
    try {
      setPOPAction(UPDATE_TOTAL_AND_MESSAGE_COUNT);
    } catch (Exception ex) {
    }
    return messageCount;
  }

  int getTotalSize() {
    try {
      // Same STAT exchange as getMessageCount; errors leave the previous total.
      setPOPAction(UPDATE_TOTAL_AND_MESSAGE_COUNT);
    } catch (Exception ex) {
    }
    return totalSize;
  }


  int getMessageNumber() {
    return messageNumber;
  }

  void setMessageNumber(int val) {
    synchronized (syncObj) {
      // Values below 1 become 1; the buffers are cleared so the texts of the previous message are
      // not returned for the new number.
      messageNumber = (val < 1) ? 1 : val;
      messageText = null;
      messageHeaders = null;
    }
  }

  int getMessageSize() {
    if (!getConnected()) {
      return 0;
    }
    try {
      setPOPAction(GET_MESSAGE_SIZE);
      // For "+OK 3 1200", the space after the message number is at index 5, giving 1200; not
      // connected, an error reply or a parse failure gives 0.
      int delim = lastReply.indexOf(' ', 4);
      return Integer.parseInt(lastReply.substring(delim + 1));
    } catch (Exception ex) {
      return 0;
    }
  }

  int getMaxLines() {
    return maxLines;
  }

  void setMaxLines(int val) {
    // Negative values become 0, which selects a full RETR.
    maxLines = (val > 0) ? val : 0;
  }

  void setCommand(String val) throws TelteTixException {
    command = (val != null) ? val : "";
    // The command is sent at once; an empty one sends nothing.
    setPOPAction(actionCommand);
  }

  String getMessageHeaders() {
    synchronized (syncObj) {
      return (messageHeaders != null) ? messageHeaders.toString() : "";
    }
  }

  String getMessageText() {
    synchronized (syncObj) {
      return (messageText != null) ? messageText.toString() : "";
    }
  }


  void fireConnected(TelteTixException ex)
  {
    super.fireConnected(ex);
    if (ex == null) {
      firePITrail(DIRECTION_INFO, "Connected.");
    }
    else {
      fireError(new TelteTixException(172));
    }
  }

  void fireDisconnected(TelteTixException ex)
  {
    super.fireDisconnected(ex);
    if (ex == null) {
      firePITrail(DIRECTION_INFO, "Disonnected.");
    }
    else {
      fireError(new TelteTixException(172));
    }
  }

  void fireDataIn(byte[] text, boolean lastWasEndOfLine)
  {
    int length;
    switch (transferState) {
      case TRANSFER_PROTOCOL:
        super.fireDataIn(text, lastWasEndOfLine);
        break;
      case TRANSFER_HEADERS: //receiving headers
        // A header line can arrive in several chunks; they are joined until a chunk ends the line.
        currentHeader.append(new String(text));
        if (lastWasEndOfLine) {
          // An empty line ends the headers: the local file, if any, is opened and the body phase begins.
          if (currentHeader.length() == 0) {
            if (localFile.length() > 0) {
              try {
                openLocalFile();
              } catch (TelteTixException e) {
                fireError(e);
              }
            }
            // Treats the blank line as a line end, so a "." on the first body line is handled as
            // line start.
            this.lastWasEndOfLine = true;
            transferState = TRANSFER_BODY;
            fireStartTransfer();
          } else {
            String header = currentHeader.toString();
            if (messageHeaders != null) {
              messageHeaders.append(header + POP_EOL);
            }
            // Each complete header line is split into field and value by CRfc822String before
            // reaching the sink.
            fireHeader(CRfc822String.getField(header), CRfc822String.getValue(header));
          }
          currentHeader.setLength(0);
        }
        break;
      case TRANSFER_BODY: //receiving plaintext
        length = text.length;
        //if we are receiving the body and the last line terminated
        //with CRLF and the current line's first character is "."
        if (this.lastWasEndOfLine && (length > 0) && text[0] == '.') {
          --length;
          if (length == 0) {
            closeLocalFile();
            fireEndTransfer();
            transferState = TRANSFER_PROTOCOL;
            // Wakes doActionRetrieve, which waits for the state to return to PROTOCOL.
            notifyAllAndEventsProcessor();
            return; //do not send final "."
          } else {
            //omit leading "." as per POP standards
            byte[] tmp = text;
            text = new byte[length];
            System.arraycopy(tmp, 1, text, 0, length);
          }
        }
        // Saved after the dot check, since the check needs the previous chunk's state.
        this.lastWasEndOfLine = lastWasEndOfLine;
        bytesTransferred += length;
        if (messageText != null) {
          // CRLF is added only when the chunk ended a line, so a line split across chunks is
          // rejoined.
          messageText.append(new String(text)).append(lastWasEndOfLine ? POP_EOL : "");
        }
        fireTransfer(bytesTransferred, text, lastWasEndOfLine);
        try {
          writeToLocalFile(text);
          if (lastWasEndOfLine) {
            writeToLocalFile(POP_EOL.getBytes());
          }
        } catch (TelteTixException e) {
          fireError(e);
        }
        break;
    }
  }

  //events firers
  void firePITrail(int direction, String message) {
    synchronized (syncObj) {
      if ((pendingException == null) && (sink != null)) {
        sink.firePITrail(direction, message);
      }
    }
  }

  void fireHeader(String field, String value) {
    synchronized (syncObj) {
      if ((pendingException == null) && (sink != null)) {
        sink.fireHeader(field, value);
      }
    }
  }

  void fireStartTransfer() {
    synchronized (syncObj) {
      if ((pendingException == null) && (sink != null)) {
        sink.fireStartTransfer();
      }
    }
  }

  void fireTransfer(int bytesTransferred, byte[] Text, boolean EOL) {
    if ((pendingException == null) && (sink != null)) {
      sink.fireTransfer(bytesTransferred, Text, EOL);
    }
  }

  void fireEndTransfer() {
    synchronized (syncObj) {
      if ((pendingException == null) && (sink != null)) {
        sink.fireEndTransfer();
      }
    }
  }

  void fireError(TelteTixException ex) {
    if ((pendingException == null) && (sink != null)) {
      sink.fireError(ex.getCode(), ex.getMessage());
    }
  }

}
