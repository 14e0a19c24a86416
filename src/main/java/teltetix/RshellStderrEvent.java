package teltetix;

import java.util.EventObject;

/**
 * Data for the Stderr event of Rshell. Its public fields are filled by the firer after
 * construction.
 */
public class RshellStderrEvent extends EventObject {
  public byte[] text = null;
  public boolean EOL = false;

  RshellStderrEvent(Object source) {
    super(source);
  }
}
