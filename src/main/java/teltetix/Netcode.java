/*
 * Presents an encoding and decoding engine as a serializable JavaBean. Each property accessor and
 * each of the four operations passes straight through to one CNetCode object, which is created in
 * the constructor and given this bean. Progress reaches callers through fireProgress, which wraps
 * the percentage in a NetcodeProgressEvent and hands it to at most one registered
 * NetcodeEventListener. The action and format codes are the int constants declared here, and the
 * property editors in this package map the same numbers to names.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * JavaBean front end that forwards every property and operation to a CNetCode instance. Setters
 * and operations pass on its TelteTixException.
 */
public class Netcode implements Serializable {

  // *********************************************************************************
  // Public Constants
  public static final String VERSION = "5.0.0.612";

  private transient String id = null;
  /**
   * These are the action codes passed to setAction. NetcodeActionPropertyEditor shows the same
   * values 0 to 4 under these names.
   */
  public static final int netcodeIdle = 0;
  public static final int netcodeDecodeToFile = 1;
  public static final int netcodeEncodeToFile = 2;
  public static final int netcodeDecodeToString = 3;
  public static final int netcodeEncodeToString = 4;
  /**
   * These are the format codes for setFormat, 0 to 3, matching the tags of
   * NetcodeFormatPropertyEditor; the constructor starts with 0.
   */
  public static final int fmtUUEncode = 0;
  public static final int fmtBASE64 = 1;
  public static final int fmtQP = 2;
  public static final int fmtURL = 3;

  // *********************************************************************************
  // Private Global Variables
  private CNetCode          netCode;
  /**
   * There is a single listener slot. Because it is transient, a deserialized bean has no listener,
   * and fireProgress does nothing until one is added again.
   */
  private transient NetcodeEventListener eventSink;

  // *********************************************************************************
  // Public Instance Methods
  public Netcode() {
    String banner = "";
    banner += "\n***************************************************************************";
    banner += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
    banner += "\nYou may use it for development purposes as specified in the Licensing";
    banner += "\nAgreement.  A deployment license is required for distributing any";
    banner += "\napplications that use these components. For more information, please";
    banner += "\nvisit www.vendor.example.  Thank you for using our tools!";
    banner += "\n***************************************************************************";
    banner += "\n";
    // The banner goes to both standard output and standard error on every construction, including
    // construction through Netcode(String).
    System.out.println(banner);
    System.err.println(banner);

    netCode = null;
    eventSink = null;

    try {
      // Defaults are applied through the inner object's setters in this order. If one throws
      // TelteTixException, the defaults after it in the block are not applied.
      netCode = new CNetCode(this, this);
      netCode.setDecodedData(new byte[0]);
      netCode.setEncodedData(new byte[0]);
      netCode.setFileName("");
      // Format 0 is fmtUUEncode, and "0755" becomes the starting value of the mode property.
      netCode.setFormat(0);
      netCode.setIntelliCode(true);
      netCode.setMaxFileSize(0);
      netCode.setMode("0755");
      netCode.setOverwrite(false);
      netCode.setProgressStep(1);
    }
    catch (TelteTixException e) {
    }
  }
  public Netcode(String key) {
    this();
  }
  public void useJDK12(boolean use12) {
    // This writes a static field of CBase, so the setting applies to every instance in the
    // process, not just this bean.
    CBase.useJDK12 = use12;
  }
  public String getAbout() {
    return "IP*Works! V5 Java Edition - www.vendor.example";
  }
  public void setAbout(String val) {
  }

  public int getAction() {
    return netCode.getAction();
  }
  public void setAction(int action) throws TelteTixException {
    if (id==null && action != netcodeIdle) id = "";
    netCode.setAction(action);
  }
  public byte[] getDecodedData() {
    return netCode.getDecodedData();
  }
  public void setDecodedData(byte[] decodedData) throws TelteTixException {
    netCode.setDecodedData(decodedData);
  }
  public byte[] getEncodedData() {
    return netCode.getEncodedData();
  }
  public void setEncodedData(byte[] encodedData) throws TelteTixException {
    netCode.setEncodedData(encodedData);
  }
  public int getFileCnt() {
    return netCode.getFileCnt();
  }
  public String getFileName() {
    return netCode.getFileName();
  }
  public void setFileName(String fileName) throws TelteTixException {
    netCode.setFileName(fileName);
  }
  public int getFormat() {
    return netCode.getFormat();
  }
  public void setFormat(int format) throws TelteTixException {
    netCode.setFormat(format);
  }
  public boolean isIntelliCode() {
    return netCode.getIntelliCode();
  }
  public void setIntelliCode(boolean intelliCode) throws TelteTixException {
    netCode.setIntelliCode(intelliCode);
  }
  public int getMaxFileSize() {
    return netCode.getMaxFileSize();
  }
  public void setMaxFileSize(int maxFileSize) throws TelteTixException {
    netCode.setMaxFileSize(maxFileSize);
  }
  public String getMode() {
    return netCode.getMode();
  }
  public void setMode(String mode) throws TelteTixException {
    netCode.setMode(mode);
  }
  public boolean isOverwrite() {
    return netCode.getOverwrite();
  }
  public void setOverwrite(boolean overwrite) throws TelteTixException {
    netCode.setOverwrite(overwrite);
  }
  public int getProgressStep() {
    return netCode.getProgressStep();
  }
  public void setProgressStep(int progressStep) throws TelteTixException {
    netCode.setProgressStep(progressStep);
  }
  /**
   * These overloads hand over only the slice from offset to offset+length of a larger buffer.
   */
  public void setDecodedData(byte[] decodedData, int offset, int length) throws TelteTixException {
    netCode.setDecodedData(decodedData, offset, length);
  }
  public void setEncodedData(byte[] encodedData, int offset, int length) throws TelteTixException {
    netCode.setEncodedData(encodedData, offset, length);
  }

  /**
   * Each operation forwards to the matching do_ method of the inner object, and any
   * TelteTixException it raises reaches the caller unchanged.
   */
  public void decodeToFile() throws TelteTixException {
    netCode.do_DecodeToFile();
  }
  public void decodeToString() throws TelteTixException {
    netCode.do_DecodeToString();
  }
  public void encodeToFile() throws TelteTixException {
    netCode.do_EncodeToFile();
  }
  public void encodeToString() throws TelteTixException {
    netCode.do_EncodeToString();
  }

  // *********************************************************************************
  // Serialization.
  private void writeObject(ObjectOutputStream out) throws IOException {
  }
  private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
  }

  // *********************************************************************************
  // Event Firing Methods
  public void fireProgress(int percentDone) {
    // When no listener is registered, no event object is built.
    if (eventSink == null) return;
    NetcodeProgressEvent e = new NetcodeProgressEvent(this);
    e.percentDone = percentDone;
    // Any Throwable from the listener is caught here, so a failing listener never propagates back
    // into the code that reported progress.
    try {
      eventSink.progress(e);
    }
    catch (Throwable t) {
    }
  }

  // *********************************************************************************
  // Event Listener Methods
  public synchronized void addNetcodeEventListener(NetcodeEventListener aListener)
      throws TooManyListenersException {
    // Only one listener is held, so adding another replaces the previous one.
    // TooManyListenersException is declared but never thrown here.
    eventSink = aListener;
  }
  public synchronized void removeNetcodeEventListener(NetcodeEventListener aListener) {
    // The comparison is by reference: removing a listener that is not the current one leaves the
    // registration unchanged.
    if (eventSink == aListener) eventSink = null;
  }
}
