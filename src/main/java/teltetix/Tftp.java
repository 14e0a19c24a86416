package teltetix;

/**
 * Bean wrapper around CTFTP. Every property and action delegates to obj, and events go to at most
 * one listener. A transfer blocks the calling thread until it ends.
 */
public class Tftp implements java.io.Serializable {

  public static final String VERSION  = "5.0.0.612";
  private transient String id = null;
  /**
   * These action codes match the values CTFTP uses: 0 idle, 1 get, 2 put.
   */
  public static final int tftpIdle = 0;
  public static final int tftpGetFile = 1;
  public static final int tftpPutFile = 2;
  private CTFTP obj = null;

  public void useJDK12(boolean commit) {
    CBase.useJDK12 = commit;
  }

  /**
   * Creates CTFTP with a timeout of 60 seconds for a whole transfer.
   */
  public Tftp (){
    try {
      obj = new CTFTP(this, this);
      obj.setTimeout(60);
    }
    catch (TelteTixException e) { }
  }

   public int getAction() {
    return obj.getAction();
   }

   public void setAction(int __value) throws TelteTixException {
     if (id == null && __value != 0){
       id = "";
     }
    obj.setAction( __value);
   }

   public String getLocalFile() {
    return obj.getLocalFile();
   }

   public void setLocalFile(String __value) throws TelteTixException {
    obj.setLocalFile( __value);
   }

   public String getLocalHost() {
    return obj.getLocalHost();
   }

   public void setLocalHost(String __value) throws TelteTixException {
    obj.setLocalHost( __value);
   }

   public int getMaxRetransmits() {
    return obj.getMaxRetransmits();
   }

   public void setMaxRetransmits(int __value) throws TelteTixException {
    obj.setMaxRetransmits( __value);
   }

   public String getRemoteFile() {
    return obj.getRemoteFile();
   }

   public void setRemoteFile(String __value) throws TelteTixException {
    obj.setRemoteFile( __value);
   }

   public int getRetransmitTimeout() {
    return obj.getRetransmitTimeout();
   }

   public void setRetransmitTimeout(int __value) throws TelteTixException {
    obj.setRetransmitTimeout( __value);
   }

   public int getTFTPPort() {
    return obj.getTFTPPort();
   }

   public void setTFTPPort(int __value) throws TelteTixException {
    obj.setTFTPPort( __value);
   }

   public String getTFTPServer() {
    return obj.getTFTPServer();
   }

   public void setTFTPServer(String __value) throws TelteTixException {
    obj.setTFTPServer( __value);
   }

   public int getTimeout() {
    return obj.getTimeout();
   }

   public void setTimeout(int __value) throws TelteTixException {
    obj.setTimeout( __value);
   }

  /**
   * Gets RemoteFile from the server into LocalFile, or into the Transfer events when LocalFile is
   * empty.
   */
   public void getFile() throws TelteTixException {
     obj.do_GetFile();
   }

   public void interrupt() throws TelteTixException {
     obj.do_Interrupt();
   }

  /**
   * Puts LocalFile to the server as RemoteFile.
   */
   public void putFile() throws TelteTixException {
     obj.do_PutFile();
   }

   /* Here Begins the Java-Specific Event Code */

  /** No state is written or read. */
  private void writeObject(java.io.ObjectOutputStream stream)
    throws java.io.IOException {
  }

  private void readObject(java.io.ObjectInputStream stream)
    throws ClassNotFoundException, java.io.IOException {
  }

  public void fireEndTransfer () {
    if (eventSink != null) {
      TftpEndTransferEvent event = new TftpEndTransferEvent(this);

      try {
        eventSink.endTransfer(event);
      }
      catch (Throwable e) {}
    }
  }

  public void fireError (int errorCode, String description) {
    if (eventSink != null) {
      TftpErrorEvent event = new TftpErrorEvent(this);
      event.errorCode = errorCode;
      event.description = description;

      try {
        eventSink.error(event);
      }
      catch (Throwable e) {}
    }
  }

  public void fireStartTransfer () {
    if (eventSink != null) {
      TftpStartTransferEvent event = new TftpStartTransferEvent(this);

      try {
        eventSink.startTransfer(event);
      }
      catch (Throwable e) {}
    }
  }

  /**
   * bytesTransferred counts the bytes of the whole transfer so far; text carries the block's data
   * only for a get without a LocalFile.
   */
  public void fireTransfer (int bytesTransferred, byte[] text) {
    if (eventSink != null) {
      TftpTransferEvent event = new TftpTransferEvent(this);
      event.bytesTransferred = bytesTransferred;
      event.text = text;

      try {
        eventSink.transfer(event);
      }
      catch (Throwable e) {}
    }
  }


  ///////////////
  // Listeners //
  ///////////////

  private transient TftpEventListener eventSink = null;

  /**
   * There is a single listener slot. Adding a listener replaces the current one.
   */
  public synchronized void addTftpEventListener (TftpEventListener eventSink)
      throws java.util.TooManyListenersException {
    this.eventSink = eventSink;
  }

  public synchronized void removeTftpEventListener (TftpEventListener eventSink) {
  if (this.eventSink == eventSink) this.eventSink = null;
  }

}
