package teltetix;

import java.util.EventObject;

/**
 * Data for the Stdout event of Rexec. Its public fields are filled by the firer after
 * construction.
 */
public class RexecStdoutEvent extends EventObject {
  public byte[] text = null;
  public boolean EOL = false;

  RexecStdoutEvent(Object source) {
    super(source);
  }
}
