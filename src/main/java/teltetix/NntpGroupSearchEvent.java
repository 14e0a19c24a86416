package teltetix;

import java.util.EventObject;

/**
 * Data for the GroupSearch event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpGroupSearchEvent extends EventObject {
  public int articleNumber = 0;
  public String header = null;

  NntpGroupSearchEvent(Object source) {
    super(source);
  }
}
