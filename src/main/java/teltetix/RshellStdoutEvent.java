package teltetix;

import java.util.EventObject;

/**
 * Data for the Stdout event of Rshell. Its public fields are filled by the firer after
 * construction.
 */
public class RshellStdoutEvent extends EventObject {
  public byte[] text = null;
  public boolean EOL = false;

  RshellStdoutEvent(Object source) {
    super(source);
  }
}
