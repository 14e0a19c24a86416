package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Pop. Its public fields are filled by the firer after
 * construction.
 */
public class PopEndTransferEvent extends EventObject {

  PopEndTransferEvent(Object source) {
    super(source);
  }
}
