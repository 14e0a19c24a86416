/*
 * An FTP client runs the control connection and opens a separate data connection for each transfer
 * or listing. Every command enters through setFTPAction. It refuses to start while another action
 * is running, logs on first when not connected, and sends the FTP verbs through sendFTPCommand,
 * which reads replies until a final one. Transfers build a CFTPDI data connection, either by
 * parsing a PASV reply or by advertising a local listening socket with PORT. That connection is
 * closed before the closing reply is read. Progress and errors go to the Ftp sink, and once
 * pendingException is set the sink gets no more events.
 */
package teltetix;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

class CFTP extends CIPPMsg {

  /**
   * Action codes. idle marks that no action is running; each other code selects one branch of
   * setFTPAction.
   */
  static final int idle = 0;
  static final int abort = 1;
  static final int logon = 2;
  static final int logoff = 3;
  static final int download = 4;
  static final int upload = 5;
  static final int deleteFile = 6;
  static final int renameFile = 7;
  static final int listDirectory = 8;
  static final int listDirectoryLong = 9;
  static final int makeDirectory = 10;
  static final int removeDirectory = 11;
  static final int append = 12;
  static final int storeUnique = 13;
  static final int modeAscii = 14;
  static final int modeBinary = 15;
  static final int changeDir = 16;
  static final int getRemotePath = 17;
  static final int actionCommand = 18;

  /**
   * Values for transferMode. With ftpTransDefault no TYPE command is ever sent.
   */
  static final int ftpTransDefault = 0;
  static final int ftpTransAscii = 1;
  static final int ftpTransBinary = 2;

  /**
   * Passed to CFTPDI.receiveDirList to select NLST-style or LIST-style parsing.
   */
  private static final int shortDirList = 2;
  private static final int longDirList = 3;

  private static final int PORT = 21;

  private String command = "";
  /**
   * Data connection. It exists only while a transfer or listing runs and is set back to null in
   * each action's finally block.
   */
  private CFTPDI di;
  /**
   * The running action, guarded by syncObj. setFTPAction resets it to idle when each action
   * finishes.
   */
  private int action = 0;
  int transferMode = 0;
  /**
   * REST offset sent before a transfer. An empty string means no REST is sent, and listings never
   * send it.
   */
  private String startByte = "";
  private boolean passive = false;
  private String user;
  private String password;
  private String remotePath;
  private String remoteFile;
  private String altFile;
  private Ftp sink = null;

  CFTP(Ftp sink, Object o) {
    super(null, o);
    this.sink = sink;
    try {
      // Sets the standard FTP control port 21. The exception is ignored, so construction cannot
      // fail here.
      setRemotePort(PORT);
    }
    catch (TelteTixException ex) {
    }
    resetHeaders();
    setEOL(CBase.CRLFB); //  FTP Default
  }

  void do_Abort() throws TelteTixException {
    setAction(abort);
  }

  void do_Append() throws TelteTixException {
    setAction(append);
  }

  void do_DeleteFile() throws TelteTixException {
    setAction(deleteFile);
  }

  void do_Download() throws TelteTixException {
    setAction(download);
  }

  void do_Interrupt() throws TelteTixException {
    setAction(idle);
  }

  void do_ListDirectory() throws TelteTixException {
    setAction(listDirectory);
  }

  void do_ListDirectoryLong() throws TelteTixException {
    setAction(listDirectoryLong);
  }

  void do_Logoff() throws TelteTixException {
    setAction(logoff);
  }

  void do_Logon() throws TelteTixException {
    setAction(logon);
  }

  void do_MakeDirectory() throws TelteTixException {
    setAction(makeDirectory);
  }

  void do_RemoveDirectory() throws TelteTixException {
    setAction(removeDirectory);
  }

  void do_RenameFile() throws TelteTixException {
    setAction(renameFile);
  }

  void do_StoreUnique() throws TelteTixException {
    setAction(storeUnique);
  }

  void do_Upload() throws TelteTixException {
    setAction(upload);
  }

  /**
   * Applies the timeout to the data connection as well, when one exists, so a running transfer
   * picks it up.
   */
  void setTimeout(int timeout) {
    synchronized (syncObj) {
      if (di != null) di.setTimeout(timeout);
      super.setTimeout(timeout);
    }
  }

  private void resetHeaders() {
    altFile = "";
    remoteFile = "";
    remotePath = "";
    localFile = "";
    password = "";
    user = "";
  }

  /**
   * Sends one command and reads replies until a final one. A null command sends nothing to the
   * trail; callers pass null after a connect or transfer, when only the server's next reply
   * matters.
   */
  private void sendFTPCommand(String command) throws TelteTixException {
    if (command != null) firePITrail(DIRECTION_CLIENT, command);

    sendCommand(command, "\r\n");

    boolean error = false;
    String endCode = "";
    for (;;) {
      firePITrail(DIRECTION_SERVER, lastReply);

      // Inside a multi-line reply, lines are skipped until one starts with the same code. For
      // example, "220-Welcome" sets endCode to "220", and "220 Ready" clears it and is then judged
      // as a single line.
      if (endCode != "" && lastReply.startsWith(endCode)) endCode = "";

      if (endCode.length() == 0) {
        // A line shorter than four characters cannot hold a code plus separator, so it is treated
        // as an error.
        if (lastReply.length() < 4)
          error = true;
        else if (lastReply.charAt(3) == '-') {
          try {
            Integer.parseInt(lastReply.substring(0, 3));
            endCode = lastReply.substring(0, 3);
          }
          catch (NumberFormatException ex) {
            error = true;
          }
        }
        else {
          // A 1xx reply is preliminary, so the loop waits for another reply. A 2xx or 3xx reply
          // ends the command successfully. A 4xx reply is an error except 426 after ABOR, and 5xx
          // or anything else is an error.
          switch (lastReply.charAt(0)) {
          case '1':
            break;
          case '2':
            return;
          case '3':
            return;
          case '4':
            // If this test fails, control falls through to default and the 4xx reply is an error.
            if (command != null && command.equalsIgnoreCase("ABOR") &&
                lastReply.startsWith("426")) break; /* 426 abort successful */
          default:
            error = true;
            break;
          }
        }
      }
      if (error) throw new TelteTixException(141, lastReply);
      waitForReply();
    }

  }

  // Properties
  void setUser(String s) { user = (s != null) ? s : "";}

  String getUser() { return user;}

  void setPassword(String s) {password = (s != null) ? s : "";}

  String getPassword() {return password;}

  /**
   * When connected, the change is sent at once; otherwise the path is only stored.
   */
  void setRemotePath(String s) throws TelteTixException {
    synchronized (syncObj) {
      remotePath = (s != null) ? s : "";
      if (getConnected()) {
        setFTPAction(changeDir);
      }
    }
  }

  String getRemotePath() {
    synchronized (syncObj) {
      // Asks the server with PWD. For the reply 257 "/home/x", index 5 is the character after the
      // opening quote, and the text up to the next quote gives /home/x. Any parse failure leaves
      // an empty path.
      if (getConnected()) {
        try {
          setFTPAction(getRemotePath);
          int x = lastReply.indexOf("\"", 5);
          remotePath = lastReply.substring(5, x);
        }
        catch (Exception ex) {
          remotePath = "";
        }
      }
      return remotePath;
    }
  }

  void setRemoteFile(String s) {remoteFile = (s != null) ? s : "";}

  String getRemoteFile() {return remoteFile;}

  void setAltFile(String s) {altFile = (s != null) ? s : "";}

  String getAltFile() {return altFile;}

  void setPassive(boolean b) { passive = b; }

  boolean getPassive() {return passive;}

  void setTransferMode(int transferType) throws TelteTixException {
    synchronized (syncObj) {
      if (getConnected()) {
        if (transferType == ftpTransAscii) {
          setFTPAction(modeAscii);
        }
        else if (transferType == ftpTransBinary) {
          setFTPAction(modeBinary);
        }
      }
      transferMode = transferType;
    }
  }

  int getTransferMode() {return transferMode; }

  String getStartByte() {return startByte;}

  void setStartByte(String s) {startByte = s;}

  // Methods
  private void createDiFromPassive(String cmd) throws TelteTixException {
    sendFTPCommand("PASV");
    String remHost;
    int remPort;

    int i1 = lastReply.indexOf("(");
    int i2 = 0;
    if (i1 != -1)
      i2 = lastReply.indexOf(")", i1);

    // i2 starts at 0 when i1 is -1, but the i1 test already covers that case.
    if (i1 == -1 || i2 == -1) throw new TelteTixException(141);

    String ip = lastReply.substring(i1 + 1, i2);
    StringTokenizer st = new StringTokenizer(ip, ",");
    if (st.countTokens() < 6) throw new TelteTixException(141);

    StringBuffer sb = new StringBuffer();

    for (int x = 0; x < 3; x++) {
      sb.append(st.nextToken()).append(".");
    }
    sb.append(st.nextToken());

    remHost = sb.toString();
    try {
      remPort = Integer.parseInt(st.nextToken()) * 256 +
          Integer.parseInt(st.nextToken());
    }
    catch (NumberFormatException ex) {
      throw new TelteTixException(141);
    }

    // The data connection takes the control connection's start time and firewall settings, so
    // timeouts and proxying match.
    di = new CFTPDI(this, syncObj);
    di.timestart = timestart;
    di.setRemoteHost(remHost);
    di.setRemotePort(remPort);
    di.setFirewallHost(getFirewallHost());
    di.setFirewallPort(getFirewallPort());

    // connect
    di.blockConnect();

    // REST comes right before the transfer command, since PASV and PORT clear the offset.
    if (startByte.length() > 0 && action != listDirectory && action != listDirectoryLong) sendFTPCommand("REST " + startByte);
    // Sent with blockSend rather than sendFTPCommand, so exactly one reply is read here. A reply
    // starting with 4 or 5 throws 142.
    blockSend(cmd + "\r\n");
    // The trail entry is written after the send, so nothing is reported if the send throws.
    firePITrail(DIRECTION_CLIENT, cmd);

    // data connection opened, wait for response
    waitForReply();
    firePITrail(DIRECTION_SERVER, lastReply);
    if (lastReply.startsWith("4") || lastReply.startsWith("5")) {
      throw new TelteTixException(142, lastReply);
    }

  }

  /**
   * Opens a listening socket on any free port, sends its address with PORT, then sends the
   * transfer command and accepts the server's incoming data connection.
   */
  private void createDiFromActive(String cmd) throws TelteTixException {
    ServerSocket ss = null;
    try {
      ss = new ServerSocket(0);
      // With a 100 ms accept timeout, the accept loop below can re-check the connection state and
      // pendingException between attempts.
      ss.setSoTimeout(100);

      // we will wait each 100 ms to check if the object is still connected

      StringTokenizer st = new StringTokenizer(InetAddress.getByName(
          getLocalHost()).
                                               getHostAddress(),
                                               ".");

      StringBuffer sb = new StringBuffer();

      // Builds the PORT argument from the dotted local address: each part is followed by a comma,
      // then the port follows.
      while (st.hasMoreTokens()) {
        sb.append(st.nextToken() + ",");
      }

      int port = ss.getLocalPort();
      // Splits the port into high and low bytes. For example, 5001 becomes 19,137.
      sb.append((port / 256)).append(",").append(( port % 256)); // Port

      sendFTPCommand("PORT " + sb.toString());
      // REST follows PORT here for the same ordering reason as in the passive path.
      if (startByte.length() > 0 && action != listDirectory && action != listDirectoryLong) sendFTPCommand("REST " + startByte);

      blockSend(cmd + "\r\n");
      firePITrail(DIRECTION_CLIENT, cmd);
      // ready, now accept
      waitForReply();

      firePITrail(DIRECTION_SERVER, lastReply);

      if (lastReply.startsWith("4") || lastReply.startsWith("5")) {
        throw new TelteTixException(142,lastReply);
      }

      // Keeps accepting until a connection arrives, the control connection drops, or an error is
      // pending. A timeout only repeats the loop.
      for (; getConnected() && pendingException == null; ) {
        try {
          Socket s = ss.accept();
          di = new CFTPDI(this, s, syncObj);
          di.timestart = timestart;
          di.blockConnect();
          return;
        }
        catch (InterruptedIOException ex) {

        }
        catch (IOException ex) {
          throw new TelteTixException(142);
        }

      }
    }
    catch (IOException e) {
      throw new TelteTixException(142);
    }
    finally {
      // Closing the listener does not affect an accepted socket, which is a separate connection
      // now owned by di.
      if (ss != null) {
        try {
          ss.close();
        }
        catch (IOException ex) {}
      }
    }
  }

  private void createDi(String cmd) throws TelteTixException {
    if (passive)
      createDiFromPassive(cmd);
    else {
      createDiFromActive(cmd);
    }
  }

  /**
   * A remote file name is required (code 146). The data connection is closed in finally before the
   * closing reply is read, so the server sees the transfer end.
   */
  private void doActionDownload() throws TelteTixException {
    // action is download
    if (remoteFile.length() == 0) throw new TelteTixException(146);
    try {
      createDi("RETR " + remoteFile);
      di.localFile = localFile;
      // Buffers and maximum line length are both set to 20000 for the incoming file data.
      di.setInBufferSize(20000);
      di.setMaxLineLength(20000);
      di.receiveFile();
    }
    finally {
      try {
        if (di != null) di.setConnected(false);
      }
      catch (TelteTixException ex) {}
      di = null;
    }
    sendFTPCommand(null);

  }

  private void doActionUpload(int action) throws TelteTixException {

    String cmd = null;

    // STOU lets the server choose the name, so it is the only upload that needs no remoteFile.
    if (action == storeUnique)
      cmd = "STOU";
    else {
      if (remoteFile.length() == 0) throw new TelteTixException(146);
      if (action == upload)
        cmd = "STOR " + remoteFile;
      else if (action == append)
        cmd = "APPE " + remoteFile;
    }

    try {
      createDi(cmd);
      di.localFile = localFile;
      // bytesSent is reset before sending so progress counts start from zero for this file.
      di.bytesSent = 0;
      fireStartTransfer();
      di.setOutBufferSize(20000);
      di.sendLocalFile(REPORT_DATA_SENT);
    }
    catch (TelteTixException e) {
      throw e;
    }
    finally {
      // Closing the data connection marks end of file for the server. Only after that is the final
      // reply read by sendFTPCommand(null).
      try {
        if (di != null) di.setConnected(false);
      }
      catch (TelteTixException ex1) {}
      di = null;
    }
    sendFTPCommand(null);
    fireEndTransfer();
  }

  /**
   * NLST or LIST, with remoteFile as an optional argument. The data connection is always closed
   * before the closing reply is read.
   */
  private void doActionListDirectory(int action) throws TelteTixException {
    try {
      switch (action) {
      case listDirectory:
        createDi("NLST" +
                 (remoteFile.length() > 0 ? (" " + remoteFile) : "")
            );
        di.receiveDirList(shortDirList);
        break;
      case listDirectoryLong:
        createDi("LIST" +
                 (remoteFile.length() > 0 ? (" " + remoteFile) : "")
            );
        di.receiveDirList(longDirList);
        break;
      }
    }
    finally {
      // di = null but first set disconnected, so we close the channel
      try {
        if (di != null) di.setConnected(false);
      }
      catch (TelteTixException ex1) {}
      di = null;
    }
    sendFTPCommand(null);
  }

  private void doActionLogon() throws TelteTixException {
    // Connects and reads the greeting only when not already connected. USER and PASS are sent only
    // when set, and then the stored transfer mode is applied.
    if (!getConnected()) {
      firePITrail(DIRECTION_INFO, "Connecting to FTP server.");
      blockConnect();
      sendFTPCommand(null);
    }
    if (user.length() > 0) sendFTPCommand("USER " + user);
    if (password.length() > 0) sendFTPCommand("PASS " + password);
    setTransferMode(transferMode);
  }

  /**
   * The connection is dropped in finally even when QUIT fails.
   */
  private void doActionLogoff() throws TelteTixException {
    if (getConnected()) {
      try {
        firePITrail(DIRECTION_INFO, "Forcing disconnection from FTP server.");
        sendFTPCommand("QUIT");
      }
      finally {
        setConnected(false);
      }
    }
  }

  /**
   * A null command becomes an empty string. The command text goes through the normal action path
   * and reply checks.
   */
  void setCommand(String aCommand) throws TelteTixException {
    command = (aCommand != null) ? aCommand : "";
    setFTPAction(actionCommand);
  }

  /**
   * Interrupts both the control connection and any running data connection under syncObj.
   */
  void interrupt() {
    synchronized (syncObj) {
      super.interrupt();
      if (di != null) di.interrupt();
    }
  }

  int getAction() { return action; }

  void setAction(int action) throws TelteTixException { setFTPAction(action); }

  /**
   * idle is not a real action: it interrupts whatever is running and returns without the busy
   * check.
   */
  private void setFTPAction(int action) throws TelteTixException {
    if (action == idle) { //interrupt()
      interrupt();
      return;
    }

    synchronized (syncObj) {
      if (this.action != idle && (this.action != logon || ( (action != modeAscii) && (action != modeBinary)))) {
        throw new TelteTixException(143);
      }

      restart();

      // Any action except logon and logoff first logs on when disconnected. The nested call
      // succeeds because action is still idle at this point, and the lock on syncObj can be taken
      // again by the same thread.
      if (!getConnected() && action != logon && action != logoff)
        setFTPAction(logon);

      this.action = action;
    }

    try {
      switch (action) {
      case idle:
        break;
      case abort:
        sendFTPCommand("ABOR");
        break;
      case logon:
        doActionLogon();
        break;
      case logoff:
        doActionLogoff();
        break;
      case download:
        doActionDownload();
        break;
      case append:
      case upload:
      case storeUnique:
        doActionUpload(action);
        break;
      case renameFile:
        sendFTPCommand("RNFR " + remoteFile);
        sendFTPCommand("RNTO " + altFile);
        break;
      case deleteFile:
        sendFTPCommand("DELE " + remoteFile);
        break;
      case listDirectory:
      case listDirectoryLong:
        doActionListDirectory(action);
        break;
      case makeDirectory:
        sendFTPCommand("MKD " + remoteFile);
        break;
      case removeDirectory:
        sendFTPCommand("RMD " + remoteFile);
        break;
      case modeAscii:
        sendFTPCommand("TYPE A");
        break;
      case modeBinary:
        sendFTPCommand("TYPE I");
        break;
      case changeDir:
        if (remotePath.equals("..")) {
          sendFTPCommand("CDUP");
        }
        else {
          sendFTPCommand("CWD " + remotePath);
        }

        break;
      case getRemotePath:
        sendFTPCommand("PWD");
        break;
      case actionCommand:
        sendFTPCommand(command);
        break;
      default:
      }

    }
    catch (TelteTixException e) {
      // The first error wins: an exception already stored, for example by a wait, is kept, and the
      // new one is dropped.
      if (pendingException == null) pendingException = e;
    }
    finally {
      // Runs even on success, so action always returns to idle and the next call is not refused
      // with 143.
      synchronized (syncObj) {
        this.action = idle;
        if (pendingException != null) {
          // Code 201 is the timeout thrown by the waits in CBase. After a timeout the control
          // connection is dropped, so the next action logs on again.
          if (pendingException.getCode() == 201) {
            try {
              setConnected(false, 0);
            }
            catch (TelteTixException ex) {}
          }
          throw pendingException;
        }
      }
    }
  }

  // Report methods
  void firePITrail(int direction, String message) {
    synchronized (syncObj) {
      if (pendingException == null && sink != null)
        sink.firePITrail(direction, message);
    }
  }

  void fireStartTransfer() {
    synchronized (syncObj) {
      if (pendingException == null && sink != null)
        sink.fireStartTransfer();
    }
  }

  void fireTransfer(int dir, byte[] buffer) {
    if (pendingException == null && sink != null)
      sink.fireTransfer(dir, buffer);
  }

  void fireEndTransfer() {
    synchronized (syncObj) {
      if (pendingException == null && sink != null)
        sink.fireEndTransfer();
    }
  }

  void fireDirList(String dirEntry, String fileName, boolean isDir,
                   long fileSize, String date) {
    if (pendingException == null && sink != null)
      sink.fireDirList(dirEntry, fileName, isDir, fileSize, date);
  }

  /**
   * A null exception is reported to the sink as code 0 with message OK.
   */
  void fireError(TelteTixException e) {
    if (pendingException == null && sink != null) {
      if (e != null) {
        sink.fireError(e.getCode(), e.getMessage());
      }
      else {
        sink.fireError(0, "OK");
      }
    }
  }

}
