/*
 * Sends an SMTP message with file attachments by packing them into a CMIME object. Part 0 holds
 * the message text and attachments take parts 1 to n, so the attachment count is the part count
 * minus one. A send first claims the idle state under syncObj. It then builds MIME headers and a
 * temporary file name, swaps OtherHeaders and AttachedFile for the send, and runs the SMTP
 * actions. Afterwards it restores those values, deletes the temporary file and rethrows the first
 * error. Events are forwarded to the sink when one is set.
 */
package teltetix;

import java.io.File;

class CFileMailer extends CSMTP {

  /* package */ static final int filemailerIdle = 0;
  /* package */ static final int filemailerSend = 1;

  private String date = "";
  private Filemailer sink;
  /**
   * Leaves idle only inside setFMAction, and returns to idle in its finally block.
   */
  private int action = filemailerIdle;
  private CMIME mime;
  
  CFileMailer(Filemailer sink, Object sync) {
    super(null, sync);
    this.sink = sink;
    mime = new CMIME(null, sync);
    // Starts with one MIME part, the text body and no attachments; the exception is discarded.
    try {
      setAttachmentCount(0);
    }
    catch (TelteTixException ignore) { } 
  }
  
  /* package */ void do_AddAttachment(String fileName) throws TelteTixException {
    // Indexes start at 1 because part 0 is the body. With 2 attachments there are 3 parts, and the
    // new file goes to index 3.
    int i = getAttachmentCount() + 1;
    setAttachmentCount(i);
    setAttachments(i, fileName);
  }
  
  /* package */ void do_Send() throws TelteTixException {
    setAction(filemailerSend);
  }
  
  /* package */ void do_Interrupt() throws TelteTixException {
    setAction(filemailerIdle);
  }
  
  /* package */ String getMessageDate() {
    return date;
  }
  
  /* package */ void setMessageDate(String value) {
    date = (value != null) ? value : "";
  }
  
  /* package */ int getAction() {
    return action;
  }
  
  /* package */ void setAction(int action) throws TelteTixException {
    setFMAction(action);
  }
  
  private void setFMAction(int value) throws TelteTixException {
    // Setting idle interrupts at once, without the lock or the busy check.
    if (value == filemailerIdle) {
      interrupt();
      return;
    }
    synchronized(syncObj) {
      // A second send while one is running fails with error 166.
      if (action != filemailerIdle) {
        throw new TelteTixException(166);
      }
      restart();
      action = value;
    }
    
    if (value != filemailerSend) {
      return;
    }
    
    // Takes the first unused name from filemail.tmp, then filemail1.tmp up to filemail9999.tmp. If
    // filemail9999.tmp exists too, i has reached 10000 and error 285 is thrown.
    File mimeFile = new File("filemail.tmp");
    int i = 1;
    while (mimeFile.exists()) {
      if (i == 10000) {
        throw new TelteTixException(285);
      }
      mimeFile = new File(new StringBuffer("filemail").append(i++).append(".tmp").toString());
    }
    
    // The MIME headers and the temporary file are only for this send; the caller's values come
    // back afterwards.
    String otherHeaders = getOtherHeaders();
    String attachedFile = getAttachedFile();
    try {
      if (getAttachmentCount() > 0) {
        // Encode MessageText
        mime.setPartEncoding(0, 1);
        mime.setPartContentType(0, "text/plain");
        mime.setMessage(mimeFile.getName().getBytes());

        mime.setAction(3);
        // Add MessageHeaders

        setOtherHeaders(new StringBuffer(getOtherHeaders()).append(mime.getMessageHeaders()).toString());

        // The SMTP body is only a fixed preamble; the MIME content goes out through AttachedFile
        // set to the temporary file.
        super.setMessageText("\r\nThis is a message encoded in MIME format.\r\n\r\n");
        // Set Attachments
        setAttachedFile(mimeFile.getName());
      }
      else {
        // With no attachments, the text stored in part 0 becomes the SMTP body as is.
        super.setMessageText(getMessageText());
      }
      
      super.setAction(3);
      super.setAction(2);
    }
    catch (TelteTixException e) {
      // Only the first error is kept; later ones do not replace it.
      if (pendingException == null) {
        pendingException = e;
      }
    }
    finally {
      // Delete the temporary MIME file
      action = filemailerIdle;
      setOtherHeaders(otherHeaders);
      setAttachedFile(attachedFile);
      try {
        mimeFile.delete();
      }
      catch (SecurityException e) {
        // A SecurityException on delete becomes error 304, but only if no earlier error is
        // pending.
        if (pendingException == null) {
          pendingException = new TelteTixException(304);
        }
      }
      if (pendingException != null) {
        throw new TelteTixException(pendingException);
      }
    }
  }
  
  /* package */ int getAttachmentCount() {
    return mime.getPartCount() - 1;
  }
  
  /* package */ void setAttachmentCount(int value) throws TelteTixException {
    // A negative count is treated as zero, leaving just the body part.
    mime.setPartCount((value > -1) ? value + 1 : 1);
  }
  
  /* package */ String getAttachments(int index) throws TelteTixException {
    return mime.getPartDecodedFile(index);
  }
  
  /* package */ void setAttachments(int index, String value) throws TelteTixException {
    mime.setPartDecodedFile(index, value);
    mime.setPartContentType(index, "file/attachment");
    // Attachments use encoding 2, while the text part uses encoding 1.
    mime.setPartEncoding(index, 2);
    // The disposition carries the file's base name, without the local path.
    mime.setPartContentDisposition(index, "attachment");
    mime.setPartFilename(index, (value != null) ? new File(value).getName() : null);
  }
  
  /* package */ String getMessageText() {
    try {
      // Returns "" if part 0 cannot be read.
      return new String(mime.getPartDecodedString(0));
    } catch (TelteTixException ignore) {
    }
    return "";
  }
  
  /* package */ void setMessageText(String value) {
    try {
      mime.setPartDecodedString(0, (value == null) ? CBase.BYTE0 : value.getBytes());
    } catch (TelteTixException ignore) {
    }
  }
  
  /* package */ void fireError(int errorCode, String description) {
    if (sink != null) {
      sink.fireError(errorCode, description);
    }
  }
  
  /* package */ void firePITrail(int direction, String trailData) {
    if (sink != null) {
      sink.firePITrail(direction, trailData);
    }
  }
  
  /* package */ void fireStartTransfer() {
    if (sink != null) {
      sink.fireStartTransfer();
    }
  }
  
  /* package */ void fireTransfer(int bytesTransferred) {
    if (sink != null) {
      sink.fireTransfer(bytesTransferred);
    }
  }

  /* package */ void fireEndTransfer() {
    if (sink != null) {
      sink.fireEndTransfer();
    }
  }
  
}
