package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  ImapErrorEvent(Object source) {
    super(source);
  }
}
