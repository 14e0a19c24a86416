package teltetix;

import java.util.EventObject;

/**
 * Data for the DataIn event of Ipport. Its public fields are filled by the firer after
 * construction.
 */
public class IpportDataInEvent extends EventObject {
  public byte[] text = null;
  public boolean EOL = false;

  IpportDataInEvent(Object source) {
    super(source);
  }
}
