package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Tftp. Its public fields are filled by the firer after
 * construction.
 */
public class TftpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  TftpErrorEvent(Object source) {
    super(source);
  }
}
