package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Pop. Its public fields are filled by the firer after
 * construction.
 */
public class PopStartTransferEvent extends EventObject {

  PopStartTransferEvent(Object source) {
    super(source);
  }
}
