package teltetix;

import java.util.EventObject;

/**
 * Data for the DataIn event of Ipdaemon. Its public fields are filled by the firer after
 * construction.
 */
public class IpdaemonDataInEvent extends EventObject {
  public int connectionId = 0;
  public byte[] text = null;
  public boolean EOL = false;

  IpdaemonDataInEvent(Object source) {
    super(source);
  }
}
