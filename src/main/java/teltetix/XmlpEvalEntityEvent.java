package teltetix;

import java.util.EventObject;

/**
 * Data for the EvalEntity event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpEvalEntityEvent extends EventObject {
  public String entity = null;
  public String value = null;

  XmlpEvalEntityEvent(Object source) {
    super(source);
  }
}
