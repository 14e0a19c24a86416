/*
 * Receives the data connection of an FTP session and passes what arrives to the owning CFTP as
 * events. receiveFile and receiveDirList set the `transfering` mode and the line delimiter, then
 * receive enables incoming data, fires the start event and blocks until disconnect, which fires
 * the end event. fireDataIn handles each incoming piece according to the mode. File data is
 * written to the local file or forwarded with a running byte count. Listing lines are forwarded
 * raw, or parsed into name, size, date and directory flag.
 */
package teltetix;

import java.net.Socket;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class CFTPDI extends CIPPMsg {

  /**
   * Values for `transfering`; with nothing, fireDataIn matches no case and incoming data is
   * dropped.
   */
  private static final int nothing      = 0;
  private static final int data         = 1;
  private static final int shortDirList = 2;
  private static final int longDirList  = 3;
  
  /**
   * CRLF, the FTP line terminator, used as the delimiter for ASCII file data and for listings.
   */
  private static final byte       ftpEol[] = "\r\n".getBytes();
  private static final int        ftpEolSize = ftpEol.length;
  
  
  private int          transfering = nothing;
  private boolean      writingToLocalFile;
  /**
   * Running total sent with each transfer event; receiveFile resets it to zero.
   */
  private int          bytesTransferred;
  /**
   * Platform line separator, written in place of each CRLF that ends a received line.
   */
  private byte[]       systemEol;
  private int          systemEolSize;
  private boolean      ftpEOLdiffersFormSystemEOL;
  private CFTP         cFTP;
  
  
  CFTPDI(CFTP cftp, Object sync) {
    
    super(null, sync);
        
    this.cFTP = cftp;
    
    systemEol = System.getProperty("line.separator").getBytes();
    systemEolSize = systemEol.length;

    this.ftpEOLdiffersFormSystemEOL = true;
    
    // The timeout is copied from the owning CFTP once, at construction.
    setTimeout(cftp.timeout);
    
  }

  
  CFTPDI(CFTP cftp, java.net.Socket socket, Object sync) {
    
    super(null, socket, sync);
        
    this.cFTP = cftp;
    
    systemEol = System.getProperty("line.separator").getBytes();
    systemEolSize = systemEol.length;

    this.ftpEOLdiffersFormSystemEOL = true;
    
    setTimeout(cftp.timeout);
    
  }


  /**
   * Data is accepted before the start event fires, and the call then blocks until the connection
   * closes.
   */
  private void receive() throws TelteTixException {
    setAcceptData(true);
    cFTP.fireStartTransfer();
    waitForDisconnect();
  }


  /* package */ void receiveFile() throws TelteTixException {
    
    // An empty local file name sends the data to transfer events instead of to disk.
    writingToLocalFile = (localFile.length() != 0);
    if (writingToLocalFile) {
      openLocalFile();
    }
    
    bytesTransferred = 0;
    transfering = data;
    
    synchronized(syncObj) {
      if (ftpEOLdiffersFormSystemEOL) {
        // only transfer mode 1 (ASCII) splits lines, so each CRLF becomes systemEol
        setEOL((cFTP.transferMode == CFTP.ftpTransAscii) ? ftpEol : CBase.BYTE0);
      }
    }
    // The finally block closes the local file even when receiving throws.
    try {
      receive();
    }
    finally {
      closeLocalFile();
    }
    
  }


  /* package */ void receiveDirList(int transfering) throws TelteTixException {
    // The parameter shadows the field; callers pass shortDirList or longDirList, since only those
    // cases have listing handling.
    this.transfering = transfering;
    setEOL(ftpEol);
    receive();
  }


  /* package */ void waitForDisconnect() throws TelteTixException {
    super.waitForDisconnect();
    cFTP.fireEndTransfer();
  }


  /* package */ void fireDataIn(byte[] dataIn, boolean eol) {
    
    switch(transfering) {
    
      case data:
        // The count covers the payload plus one systemEol per line end. A 10-byte line with an EOL
        // adds 10 plus the systemEol length.
        bytesTransferred += dataIn.length;
        try {
          
          if (writingToLocalFile) {
            writeToLocalFile(dataIn);
            if (eol) {
              writeToLocalFile(systemEol);
              bytesTransferred += systemEolSize;
            }
            // When writing to disk, the event carries only the count with CBase.BYTE0 as its data.
            cFTP.fireTransfer(bytesTransferred, CBase.BYTE0);
          }
          else {
            cFTP.fireTransfer(bytesTransferred, dataIn);
            if (eol) {
              bytesTransferred += systemEolSize;
              cFTP.fireTransfer(bytesTransferred, systemEol);
            }
          }
        }
        catch (TelteTixException e) {
          // A write failure is reported and the connection is dropped; a failure of setConnected
          // itself is ignored.
          cFTP.fireError(e);
          try { setConnected(false, 0L);	} catch (TelteTixException ex) { }
        }
      return;
      
      case shortDirList:
        cFTP.fireDirList(new String(dataIn), null, false, 0, null);
      return;
      
      case longDirList:
        parseAndFireLongDirList(new String(dataIn));
      return;
    }
  }
  
  /* package */ void parseAndFireLongDirList(String dataIn) {
    
    StringBuffer modDate;
    String fileName = "";
    String modifiedDate = "";
    long size = 0;
    boolean isDir = false;
    
    // Summary lines starting with "total" are skipped and fire no event.
    if (dataIn.startsWith("total")) return;
    
    try {
      
      StringTokenizer st = new StringTokenizer(dataIn);
      
      // A leading digit selects the DOS form. A line like "drwxr-xr-x 2 u g 4096 a b c docs" gives
      // isDir true, size 4096, date "a b c" and name "docs".
      char first = dataIn.charAt(0);
      if ((first < '0') || (first > '9')) {
        // Unix-style listing: permissions, links, owner, group, size, date
        isDir = st.nextToken().charAt(0) == 'd';
        
        st.nextToken();
        st.nextToken();
        st.nextToken();
        
        size = Long.parseLong(st.nextToken());
        
        modDate = new StringBuffer();
        for (int i = 0; i < 3; i++) {
          modDate.append(st.nextToken());
          if (i < 2) {
            modDate.append(' ');
          }
        }
        modifiedDate = modDate.toString();
      }
      else {
        // DOS-style listing: date, time, <DIR> or size
        modifiedDate = new StringBuffer().append(st.nextToken()).append(' ').append(st.nextToken()).toString();
        String element = st.nextToken();
        isDir = element.equalsIgnoreCase("<DIR>");
        if (!isDir) {
          // Only digits are kept, so a size written as "1,024" parses as 1024.
          StringBuffer chunk = new StringBuffer();
          int length = element.length();
          for (int i = 0; i < length; i++) {
            char digit = element.charAt(i);
            if ((digit >= '0') && (digit <= '9')) {
              chunk.append(digit);
            }
          }
          size = Long.parseLong(chunk.toString());
        }
      }
      
      
      // nextToken("") returns the rest of the line, including its leading space, so "my file.txt"
      // becomes "my" plus " file.txt".
      StringBuffer fileNameSB = new StringBuffer(st.nextToken());
      try {
        fileNameSB.append(st.nextToken(""));
      }
      catch (NoSuchElementException e) {}

      fileName = fileNameSB.toString();

    }
    catch (Exception e) {}
    
    // After any parse exception, the event still fires with the raw line and the fields set so
    // far: name "", size 0 and date "" unless they were already filled.
    cFTP.fireDirList(dataIn, fileName, isDir, size, modifiedDate);
  }


  /* package */ void fireTransfer(int bytesTransferred, byte[] text) {
    // Forwards only the count, with CBase.BYTE0; the text argument is not passed on.
    cFTP.fireTransfer(bytesTransferred, CBase.BYTE0);
  }

}
