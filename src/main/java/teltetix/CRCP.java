/*
 * Copies one file to or from a remote host by running the rcp command over rexec or rsh through
 * CRs. setRCPAction checks both file names, starts "rcp -f" for a get or "rcp -t" for a put with
 * the remote path quoted, and speaks rcp's byte protocol: zero-byte acknowledgements, a "C<mode>
 * <size> <name>" line, the raw data and a closing zero byte. While fileSize is -1 incoming bytes
 * are replies for the base class; a get then sets it to the announced size, and fireDataIn writes
 * the data to fos and counts down. Progress goes to the sink as a percentage, and the first error
 * is thrown after cleanup.
 */
package teltetix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CRCP extends CRs
{
  /**
   * A single zero byte, used as acknowledgement and as line end.
   */
  private static String ZEROS = "\0";
  private static byte [] ZEROB = ZEROS.getBytes();

  static final int IDLE         = 0;
  static final int GET_FILE      = 1;
  static final int PUT_FILE      = 2;

  static final int REXEC  = 0;
  static final int RSHELL = 1;

  /**
   * Mode sent in the C line of a put.
   */
  private String fileMode      = "0600";
  /**
   * -1 while replies are expected; during a get, the bytes still to be written.
   */
  private long fileSize      = 0;
  /**
   * Base for progress percentages: the announced size on get, the local file length on put.
   */
  private long transferSize  = 0;
  private String remoteFile    = "";

  /**
   * Stderr text of the remote side, used as error text when a get reply is not a C line.
   */
  private StringBuffer lastStderr = new StringBuffer();

  private java.io.FileOutputStream fos;
  private int protocol       = REXEC;
  private int action         = IDLE;
  private Rcp sink = null;


  // Constructor
  CRCP(Rcp sink, Object syncObj)
  {
    super(syncObj);
    this.sink = sink;
  }

  void do_GetFile() throws TelteTixException {
    setAction(GET_FILE);
  }

  void do_Interrupt() throws TelteTixException {
    setAction(IDLE);
  }

  void do_PutFile() throws TelteTixException {
    setAction(PUT_FILE);
  }



  int getAction() {
    return action;
  }

  String getFileMode() {
    return fileMode;
  }

  void setFileMode(String val) throws TelteTixException {
    fileMode = (val != null) ? val : "";
  }

  String getRemoteFile() {
    return remoteFile;
  }

  void setRemoteFile(String val) throws TelteTixException {
    remoteFile = (val != null) ? val : "";
  }

  String getUser()              {
    return getFirstAuthPiece();
  }

  void setUser(String val)      {
    setFirstAuthPiece(val);
  }

  String getPassword()          {
    return getSecondAuthPiece();
  }

  void setPassword(String val)  {
    setSecondAuthPiece(val);
  }

  int getProtocol() {
    return protocol;
  }

  void setProtocol(int val) throws TelteTixException {
    // REXEC selects port 512 and RSHELL 514; any other value fails with 345 and leaves protocol as
    // it was.
    switch (val) {
      case REXEC:
        setRemotePort(512);
        break;
      case RSHELL:
        setRemotePort(514);
        break;
      default:
        throw new TelteTixException(345);
    }
    protocol = val;
  }


  void setAction(int action) throws TelteTixException {
    setRCPAction(action);
  }

  private void setRCPAction(int action) throws TelteTixException
  {
    if (action == IDLE) {
      interrupt();
      return;
    }
    synchronized (syncObj) {
      if (this.action != IDLE) {
        // A second transfer while one runs fails with 9305.
        throw new TelteTixException(9305);
      }
      restart();
      this.action = action;
    }
    // Saved because a put sets the limit to 1; finally restores it.
    int maxLineLength = getMaxLineLength();
    try {
      if (getLocalFile().length() == 0) {
        throw new TelteTixException(306);
      }
      if (remoteFile.length() == 0) {
        throw new TelteTixException(307);
      }
      lastStderr.setLength(0);

      // LF ends the C line reply of a get.
      setEOL(CBase.LFB);
      fileSize = -1;
      switch (action) {
        case GET_FILE:
          setCommand("rcp -f " + shellQuote(remoteFile), false);
          // The first zero byte asks the source to start; a reply beginning with D gets one more
          // acknowledgement before the C line is expected.
          sendMessage(ZEROB);
          if (lastReply.startsWith("D")) {
            sendMessage(ZEROB);
          }
          // The error text is the reply without its first byte if that is 1 or 2 (rcp's error
          // replies), otherwise what the remote side wrote to stderr.
          if (!lastReply.startsWith("C")) {
            throw new TelteTixException(9311,
                lastReply.startsWith("\1") || lastReply.startsWith("\2") ? lastReply.substring(1)
                : lastStderr.toString());
          }
          //parse lines ala:  "C0600 3751 filename"
          //protection mode followed by size followed by file name
          int start = lastReply.indexOf(' ') + 1;
          int end = lastReply.indexOf(' ', start);
          try {
            fileSize = Long.parseLong(lastReply.substring(start, end));
            transferSize = fileSize;
          } catch (Exception e) {
            throw new TelteTixException(9311,
                "Invalid server response");
          }
          try {
            fos = new java.io.FileOutputStream(getLocalFile());
          } catch (java.io.IOException ex) {
            throw new TelteTixException(304);
          }
          // From here data is split at zero bytes, not LF; the zero byte sent next asks the source
          // for the file data, and waitForDisconnect returns after fireDataIn closes the
          // connection at the end.
          setEOL(CBase.BYTE0);
          setDataToSend(ZEROB);
          setAcceptData(true);
          waitForDisconnect();
          break;

        case PUT_FILE:
          setCommand("rcp -t " + shellQuote(remoteFile), false);
          java.io.File fl = new File(localFile);
          if (!fl.exists()) {
            throw new TelteTixException(344);
          }
          // With a zero byte as line end, a bare zero-byte acknowledgement arrives as an empty
          // reply, so any text here is an error. The first one only says the receiver is ready.
          // An error (byte 1 or 2, text, LF) holds no zero byte, so replies come a byte at a time,
          // or in one piece if they arrived while held, and fireDataIn ends them at the LF.
          setEOL(ZEROB);
          setMaxLineLength(1);
          waitForReply();
          // With mode "0600", a 3751-byte local file named a.txt, this is "C0600 3751 a.txt\n";
          // only the file name, not its path, is sent.
          String request = "C" + fileMode + " " + String.valueOf(fl.length()) + " "
              + fl.getName() + "\n";
          sendMessage(request.getBytes());
          if (lastReply.length() > 0) {
            throw new TelteTixException(9311, lastReply.substring(1).trim());
          }
          transferSize = fl.length();
          // Reset so fireTransfer reports progress from 0.
          bytesSent = 0;
          sendLocalFile(REPORT_BYTES_SENT);
          // A zero byte ends the data; the receiver answers once the file is written.
          sendMessage(ZEROB);
          if (lastReply.length() > 0) {
            throw new TelteTixException(9311, lastReply.substring(1).trim());
          }
          // The connection is closed only after the receiver acknowledged the data.
          setConnected(false);
          break;
      }
    } catch (TelteTixException ex) {
      if (pendingException == null) {
        pendingException = ex; //keep the first error
      }
    } finally {
      // A non-empty errorMessage replaces any earlier error with 311.
      if (errorMessage.length() > 0) {
        pendingException = new TelteTixException(311,
            errorMessage);
      }
      synchronized (syncObj) {
        this.action = IDLE;
        setMaxLineLength(maxLineLength);
        if (fos != null) {
          try {
            // A close failure is reported only when no earlier error exists.
            fos.close();
          } catch (java.io.IOException ioe) {
            if (pendingException == null) {
              pendingException = new TelteTixException(310,
                  ioe.getMessage());
            }
          }
        }
        // The error is read before interrupt runs, and that value is thrown.
        TelteTixException save = pendingException;
        interrupt();
        if (save != null) {
          throw save;
        }
      }
    }
  }


  void fireDataIn(byte [] text, boolean lastWasEndOfLine)
  {
    if (fileSize == -1) {
      // For a put, a chunk ending with LF also counts as a line end, so an error reply received in
      // one piece is ended there.
      super.fireDataIn(text, lastWasEndOfLine || action == PUT_FILE && text[text.length - 1] == '\n');
      return;
    }
    try {
      // The zero byte that ends the data may come in the same chunk.
      fos.write(text, 0, (int) Math.min(text.length, fileSize));
    } catch (java.io.IOException e) {
      if (pendingException == null) {
        pendingException = new TelteTixException(310);
      }
      try {
        setConnected(false, 0);
      } catch (TelteTixException ix) {
      }
      return;
    }
    // Can fall below 0 by the trailing zero byte; Math.max keeps reported progress at
    // transferSize.
    fileSize -= text.length;
    fireProgress(transferSize - Math.max(fileSize, 0));
    // All data received: acknowledge with a zero byte and close, which lets waitForDisconnect
    // return.
    if (fileSize <= 0) {
      try {
        setDataToSend(ZEROB);
      } catch (TelteTixException ix) {
      }
      try {
        setConnected(false);
      } catch (TelteTixException ix) {
      }
    }
  }

  /**
   * Counts only the file's bytes while a put sends them; the zero byte after them is left out.
   */
  void fireTransfer(int bytesSent, byte[] dataBuffer) {
    if (action == PUT_FILE && fileSize == -1) {
      fireProgress(Math.min(bytesSent, transferSize));
    }
  }

  private void fireProgress(long done) {
    if (sink != null) {
      // Computed in long: 1875 of 3751 bytes gives 187500 / 3751 = 49; a zero-length transfer
      // reports 100.
      sink.fireProgress(transferSize > 0 ? (int) (done * 100 / transferSize) : 100);
    }
  }

  void fireConnected(TelteTixException ex) {
    super.fireConnected(ex);
    if (sink != null) {
      sink.fireConnected(ex != null ? ex.getCode() : 0, ex != null ? ex.getMessage() : "OK");
    }
  }

  void fireDisconnected(TelteTixException ex) {
    super.fireDisconnected(ex);
    if (sink != null) {
      sink.fireDisconnected(ex != null ? ex.getCode() : 0, ex != null ? ex.getMessage() : "OK");
    }
  }

  void fireError(TelteTixException ex) {
    if (sink != null) {
      sink.fireError(ex.getCode(), ex.getMessage());
    }
  }

  void fireStderr(byte [] text, boolean lastWasEndOfLine)
  {
    // Kept whole, not split into lines, for the get error message.
    lastStderr.append(new String(text));
  }

  /**
   * Wraps the text in single quotes, replacing each quote with '\'' so "it's" becomes 'it'\''s'.
   */
  private static String shellQuote(String s)
  {
    StringBuffer sb = new StringBuffer("'");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\'') {
        sb.append("'\\''");
      } else {
        sb.append(c);
      }
    }
    return sb.append('\'').toString();
  }

}
