package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Ftp. Its public fields are filled by the firer after
 * construction.
 */
public class FtpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  FtpErrorEvent(Object source) {
    super(source);
  }
}
