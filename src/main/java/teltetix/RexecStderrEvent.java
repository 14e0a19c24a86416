package teltetix;

import java.util.EventObject;

/**
 * Data for the Stderr event of Rexec. Its public fields are filled by the firer after
 * construction.
 */
public class RexecStderrEvent extends EventObject {
  public byte[] text = null;
  public boolean EOL = false;

  RexecStderrEvent(Object source) {
    super(source);
  }
}
