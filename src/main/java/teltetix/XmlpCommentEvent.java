package teltetix;

import java.util.EventObject;

/**
 * Data for the Comment event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpCommentEvent extends EventObject {
  public String text = null;

  XmlpCommentEvent(Object source) {
    super(source);
  }
}
