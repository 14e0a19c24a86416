package teltetix;

import java.util.EventObject;

/**
 * Data for the Header event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpHeaderEvent extends EventObject {
  public String field = null;
  public String value = null;

  NntpHeaderEvent(Object source) {
    super(source);
  }
}
