package teltetix;

import java.util.EventObject;

/**
 * Data for the GroupOverview event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpGroupOverviewEvent extends EventObject {
  public int articleNumber = 0;
  public String subject = null;
  public String from = null;
  public String articleDate = null;
  public String messageId = null;
  public String references = null;
  public int articleSize = 0;
  public int articleLines = 0;
  public String otherHeaders = null;

  NntpGroupOverviewEvent(Object source) {
    super(source);
  }
}
