package teltetix;

import java.util.EventObject;

/**
 * Data for the GroupList event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpGroupListEvent extends EventObject {
  public String group = null;
  public int firstArticle = 0;
  public int lastArticle = 0;
  public boolean canPost = false;

  NntpGroupListEvent(Object source) {
    super(source);
  }
}
