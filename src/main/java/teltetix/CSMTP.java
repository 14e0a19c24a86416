package teltetix;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * SMTP client on top of CIPPMsg. Only one action runs at a time, and every public operation goes
 * through setSMTPAction. Sending connects on demand and leaves the connection open; CFileMailer
 * and CHTMLMailer build a MIME message and send it through the same actions.
 */
class CSMTP extends CIPPMsg {
  static final int idle = 0;
  static final int connect = 1;
  static final int disconnect = 2;
  static final int send = 3;
  static final int resetHeaders = 4;
  static final int expand = 5;
  static final int verify = 6;
  static final int sendToTerminalAndEmail = 7;
  static final int sendToTerminalOrEmail = 8;
  static final int sendToTerminalOnly = 9;
  static final int actionCommand = 10;

  static final int smtpDirectClient = 0;
  static final int smtpDirectServer = 1;
  static final int smtpDirectInfo = 2;

  private static final int defaultPort = 25;
  private static final String smtpEOL = "\r\n";

  private int action = idle;

  private String from;
  private String sendTo;
  private String cc;
  private String bCc;
  private String replyTo;
  private String subject;
  private String messageDate;
  private String otherHeaders;
  private String messageText;
  private String command;
  private String address = "";

  private String hello = "";
  private String user = "";
  private String password = "";
  private boolean allowExtensions = true;
  private int maxHeaderLength = 80;

  /**
   * The lines of the last reply, a multi-line one included, without their EOL.
   */
  private Vector replyLines = new Vector();

  private Smtp sink = null;

  CSMTP(Smtp sink, Object obj) {
    super(null, obj);
    this.sink = sink;

    setEOL(smtpEOL.getBytes());
    try { setRemotePort(defaultPort); } catch (TelteTixException e) { }
    doActionResetHeaders();
  }

  void do_Connect() throws TelteTixException {
    setAction(connect);
  }

  void do_Disconnect() throws TelteTixException {
    setAction(disconnect);
  }

  void do_Expand(String addr) throws TelteTixException {
    address = addr != null ? addr : "";
    setAction(expand);
  }

  void do_Interrupt() throws TelteTixException {
    setAction(idle);
  }

  void do_ResetHeaders() throws TelteTixException {
    setAction(resetHeaders);
  }

  void do_Send() throws TelteTixException {
    setAction(send);
  }

  void do_SendToTerminalAndEmail() throws TelteTixException {
    setAction(sendToTerminalAndEmail);
  }

  void do_SendToTerminalOrEmail() throws TelteTixException {
    setAction(sendToTerminalOrEmail);
  }

  void do_SendToTerminalOnly() throws TelteTixException {
    setAction(sendToTerminalOnly);
  }

  void do_Verify(String addr) throws TelteTixException {
    address = addr != null ? addr : "";
    setAction(verify);
  }

  /**
   * A null cmd only reads a reply, which is how the greeting is read. The trail shows trail
   * instead of cmd, so credentials stay out of it. A '-' after the code marks a line that more
   * follow; 2xx and 3xx end the exchange, anything else throws 161 with the reply text.
   */
  void sendSMTPCommand(String cmd, String trail) throws TelteTixException {
    if (cmd != null)
      firePITrail(smtpDirectClient, trail);

    sendCommand(cmd, smtpEOL);
    replyLines.removeAllElements();

    while (true) {
      firePITrail(smtpDirectServer, lastReply);
      replyLines.addElement(lastReply);

      if (lastReply.length() > 3 && lastReply.charAt(3) == '-') {
        waitForReply();
        continue;
      }

      switch (lastReply.length() > 0 ? lastReply.charAt(0) : (char) 0) {
      case '2':
      case '3':
        return;
      default:
        throw new TelteTixException(161, lastReply);
      }
    }
  }

  void sendSMTPCommand(String cmd) throws TelteTixException {
    sendSMTPCommand(cmd, cmd);
  }

  private void doActionResetHeaders() {
    from = "";
    sendTo = "";
    cc = "";
    bCc = "";
    replyTo = "";
    subject = "";
    messageDate = "";
    otherHeaders = "";
    messageText = "";
    command = "";
    attachedFile = "";
  }

  private void doActionConnect() throws TelteTixException {
    // Does nothing if already connected, so send can call this every time.
    if (getConnected()) return;

    if (getMailServer().length() == 0)
      throw new TelteTixException(165, "No MailServer given.");

    firePITrail(smtpDirectInfo, "Connecting to mail server.");

    blockConnect();

    try {
      sendSMTPCommand(null);

      String name = hello;
      if (name.length() == 0) {
        try {
          name = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
          name = "[" + getLocalHost() + "]";
        }
      }

      // A server that does not know EHLO refuses it, and HELO is tried instead.
      boolean extended = false;
      if (allowExtensions) {
        try {
          sendSMTPCommand("EHLO " + name);
          extended = true;
        } catch (TelteTixException e) {
          if (e.getCode() != 161) throw e;
        }
      }
      if (!extended)
        sendSMTPCommand("HELO " + name);

      if (user.length() > 0) {
        sendSMTPCommand("AUTH LOGIN");
        sendSMTPCommand(base64(user), base64(user));
        sendSMTPCommand(base64(password), "********");
      }
    }
    catch (TelteTixException e) {
      try { doActionDisconnect(); } catch (TelteTixException e2) { }

      throw e;
    }
  }

  private void doActionDisconnect() throws TelteTixException {
    if (!getConnected()) return;

    try {
      firePITrail(smtpDirectInfo, "Forcing disconnection from mail server.");
      sendSMTPCommand("QUIT");
    } finally {
      // The connection is marked closed even if QUIT fails.
      setConnected(false);
    }
  }

  /**
   * One mail transaction. mailCommand is MAIL, SEND, SOML or SAML: the first delivers to
   * mailboxes, the others to the users' terminals (RFC 821). If the server refuses a step, RSET
   * ends the transaction so the connection can carry the next one. Once DATA is accepted the
   * server would read RSET as message text, so a failure from then on closes the connection.
   */
  private void doActionSend(String mailCommand) throws TelteTixException {
    if (from.length() == 0)
      throw new TelteTixException(163, "No From address given.");

    Vector recipients = new Vector();
    addAddresses(recipients, sendTo);
    addAddresses(recipients, cc);
    addAddresses(recipients, bCc);

    if (recipients.size() == 0)
      throw new TelteTixException(164, "No recipients given (SendTo, Cc, BCc).");

    doActionConnect();

    boolean data = false;
    try {
      sendSMTPCommand(mailCommand + " FROM:<" + firstAddress(from) + ">");

      for (int i = 0; i < recipients.size(); i++)
        sendSMTPCommand("RCPT TO:<" + recipients.elementAt(i) + ">");

      sendSMTPCommand("DATA");
      data = true;

      // BCc recipients get the message but are not named in it.
      StringBuffer headbuff = new StringBuffer();
      headbuff.append("From: " + CRfc822String.getFolded(from, maxHeaderLength) + "\r\n");
      if (sendTo.length() > 0)
        headbuff.append("To: " + CRfc822String.getFolded(sendTo, maxHeaderLength) + "\r\n");
      if (cc.length() > 0)
        headbuff.append("Cc: " + CRfc822String.getFolded(cc, maxHeaderLength) + "\r\n");
      if (subject.length() > 0)
        headbuff.append("Subject: " + CRfc822String.getFolded(subject, maxHeaderLength) + "\r\n");
      // Without a date of its own the message is dated now.
      String date = getMessageDate();
      if (date.length() == 0)
        date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
      headbuff.append("Date: " + date + "\r\n");
      if (replyTo.length() > 0)
        headbuff.append("Reply-To: " + CRfc822String.getFolded(replyTo, maxHeaderLength) + "\r\n");
      headbuff.append(otherHeaders);
      headbuff.append("\r\n");

      blockSend(headbuff.toString());

      bytesSent = 0;
      fireStartTransfer();

      // Dot-stuffed so text lines beginning with '.' are not taken as the terminator.
      String txt = CRfc822String.getDoubleDoted(messageText);
      if (txt.length() > 0 && !txt.endsWith("\r\n"))
        txt += "\r\n";
      if (txt.length() > 0)
        blockSend(txt, REPORT_DATA_SENT);

      if (attachedFile.length() > 0) {
        sendAttachedFile(rfc822, REPORT_DATA_SENT);
        blockSend("\r\n", REPORT_DATA_SENT);
      }

      sendSMTPCommand(".");
      fireEndTransfer();
    }
    catch (TelteTixException e) {
      // LastReply keeps the refusal, not the answer to RSET.
      String reply = lastReply;
      if (data)
        try { setConnected(false); } catch (TelteTixException e2) { }
      else if (getConnected())
        try { sendSMTPCommand("RSET"); } catch (TelteTixException e2) { }
      lastReply = reply;

      throw e;
    }
  }

  /**
   * EXPN reports each member of the list as an Expand event, one for each reply line.
   */
  private void doActionExpand() throws TelteTixException {
    doActionConnect();
    sendSMTPCommand("EXPN " + address);

    for (int i = 0; i < replyLines.size(); i++) {
      String line = (String) replyLines.elementAt(i);
      fireExpand(line.length() > 4 ? line.substring(4) : "");
    }
  }

  private void doActionVerify() throws TelteTixException {
    doActionConnect();
    sendSMTPCommand("VRFY " + address);
  }

  /**
   * Adds the addresses of a comma separated list, without names or brackets.
   */
  private static void addAddresses(Vector list, String addresses) {
    for (Enumeration e = new CToParser(addresses); e.hasMoreElements(); ) {
      String a = ((String) e.nextElement()).trim();
      if (a.length() > 0)
        list.addElement(a);
    }
  }

  private static String firstAddress(String addresses) {
    Vector list = new Vector();
    addAddresses(list, addresses);
    return list.size() > 0 ? (String) list.elementAt(0) : "";
  }

  private static String base64(String s) {
    CNetCode netcode = new CNetCode(null, new Object());
    netcode.format = CNetCode.fmtBASE64;
    netcode.setDecodedData(s.getBytes());
    try {
      netcode.setAction(CNetCode.netcodeEncodeToString);
    } catch (TelteTixException ex) {
    }
    return new String(netcode.getEncodedData());
  }

  void setAction(int v) throws TelteTixException {
    setSMTPAction(v);
  }

  private void setSMTPAction(int v) throws TelteTixException {
    // Interrupt does not take the lock, so it can stop an action running on another thread.
    if (v == idle) { interrupt(); return; }

    synchronized (syncObj) {
      // A second action while one is running is refused with error 166.
      if (action != idle)
        throw new TelteTixException(166);

      restart();
      action = v;
    }

    try {
      switch (v) {
      case connect:
        doActionConnect();
        break;

      case disconnect:
        doActionDisconnect();
        break;

      case send:
        doActionSend("MAIL");
        break;

      case resetHeaders:
        doActionResetHeaders();
        break;

      case expand:
        doActionExpand();
        break;

      case verify:
        doActionVerify();
        break;

      case sendToTerminalAndEmail:
        doActionSend("SAML");
        break;

      case sendToTerminalOrEmail:
        doActionSend("SOML");
        break;

      case sendToTerminalOnly:
        doActionSend("SEND");
        break;

      case actionCommand:
        // An empty command sends nothing.
        if (command.length() > 0)
          sendSMTPCommand(command);
      }

    } catch (TelteTixException e) {
      // The first error wins. A later error does not replace one already pending.
      if (pendingException == null)
        pendingException = e;

    } finally {
      synchronized (syncObj) {
        action = idle;

        if (pendingException != null) {
          // Error 201 (timeout) also drops the local connection state before the error is
          // rethrown.
          if (pendingException.getCode() == 201)
            try { setConnected(false, 0); } catch (TelteTixException e) { }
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

  void setMailServer(String v) throws TelteTixException {
    setRemoteHost(v);
  }

  int getMailPort() {
    return getRemotePort();
  }

  void setMailPort(int v) throws TelteTixException {
    setRemotePort(v);
  }

  String getFrom() {
    return from;
  }

  void setFrom(String v) {
    from = v != null ? v : "";
  }

  String getSendTo() {
    return sendTo;
  }

  void setSendTo(String v) {
    sendTo = v != null ? v : "";
  }

  String getCc() {
    return cc;
  }

  void setCc(String v) {
    cc = v != null ? v : "";
  }

  String getBCc() {
    return bCc;
  }

  void setBCc(String v) {
    bCc = v != null ? v : "";
  }

  String getReplyTo() {
    return replyTo;
  }

  void setReplyTo(String v) {
    replyTo = v != null ? v : "";
  }

  String getSubject() {
    return subject;
  }

  void setSubject(String v) {
    subject = v != null ? v : "";
  }

  /**
   * Date and MessageDate are one property under two names.
   */
  String getDate() {
    return getMessageDate();
  }

  void setDate(String v) {
    setMessageDate(v);
  }

  String getMessageDate() {
    return messageDate;
  }

  void setMessageDate(String v) {
    messageDate = v != null ? v : "";
  }

  String getOtherHeaders() {
    return otherHeaders;
  }

  /**
   * Kept as header lines that each end in CRLF, cut at the first blank line; empty stays empty.
   */
  void setOtherHeaders(String v) {
    otherHeaders = v != null && v.length() > 0 ? CIPPMsg.toValidHeader(v) : "";
  }

  String getMessageText() {
    return messageText;
  }

  void setMessageText(String v) {
    messageText = v != null ? v : "";
  }

  String getHello() {
    return hello;
  }

  void setHello(String v) {
    hello = v != null ? v : "";
  }

  String getUser() {
    return user;
  }

  void setUser(String v) {
    user = v != null ? v : "";
  }

  String getPassword() {
    return password;
  }

  void setPassword(String v) {
    password = v != null ? v : "";
  }

  boolean getAllowExtensions() {
    return allowExtensions;
  }

  void setAllowExtensions(boolean v) {
    allowExtensions = v;
  }

  int getMaxHeaderLength() {
    return maxHeaderLength;
  }

  void setMaxHeaderLength(int v) {
    // Negative values are clamped to 0, which turns folding off.
    maxHeaderLength = v > 0 ? v : 0;
  }

  /**
   * Setting a command sends it at once, so this blocks and can throw like any other action.
   */
  void setCommand(String cmd) throws TelteTixException {
    command = cmd != null ? cmd : "";
    setSMTPAction(actionCommand);
  }

  void fireConnected(TelteTixException ex) {
    super.fireConnected(ex);

    if (ex == null)
      firePITrail(smtpDirectInfo, "Connected.");
    else
      fireError(new TelteTixException(162, ex.getMessage()));
  }

  void fireDisconnected(TelteTixException ex) {
    super.fireDisconnected(ex);

    if (ex == null)
      firePITrail(smtpDirectInfo, "Disconnected.");
    else
      fireError(new TelteTixException(162, ex.getMessage()));
  }

  void firePITrail(int direction, String s) {
    if (sink != null)
      sink.firePITrail(direction, s);
  }

  void fireStartTransfer() {
    if (sink != null)
      sink.fireStartTransfer();
  }

  void fireTransfer(int bytesSent, byte[] dataBuffer) {
    fireTransfer(bytesSent);
  }

  void fireTransfer(int bytesTransferred) {
    if (sink != null)
      sink.fireTransfer(bytesTransferred);
  }

  void fireEndTransfer() {
    if (sink != null)
      sink.fireEndTransfer();
  }

  void fireExpand(String addr) {
    if (sink != null)
      sink.fireExpand(addr);
  }

  void fireError(TelteTixException ex) {
    fireError(ex.getCode(), ex.getMessage());
  }

  void fireError(int errorCode, String description) {
    if (sink != null)
      sink.fireError(errorCode, description);
  }
}
