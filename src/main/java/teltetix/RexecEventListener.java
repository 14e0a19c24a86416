package teltetix;

import java.util.EventListener;

/**
 * The one listener a Rexec bean reports its events to.
 */
public interface RexecEventListener extends EventListener {
  void connected(RexecConnectedEvent e);
  void disconnected(RexecDisconnectedEvent e);
  void error(RexecErrorEvent e);
  void stderr(RexecStderrEvent e);
  void stdout(RexecStdoutEvent e);
}
