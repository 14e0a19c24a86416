package teltetix;

import java.util.EventObject;

/**
 * Data for the SpecialSection event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpSpecialSectionEvent extends EventObject {
  public String sectionId = null;
  public String text = null;

  XmlpSpecialSectionEvent(Object source) {
    super(source);
  }
}
