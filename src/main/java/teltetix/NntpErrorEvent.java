package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  NntpErrorEvent(Object source) {
    super(source);
  }
}
