package teltetix;

import java.util.EventObject;

/**
 * Data for the Characters event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpCharactersEvent extends EventObject {
  public byte[] text = null;

  XmlpCharactersEvent(Object source) {
    super(source);
  }
}
