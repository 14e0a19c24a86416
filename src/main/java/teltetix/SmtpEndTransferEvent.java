package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Smtp. Its public fields are filled by the firer after
 * construction.
 */
public class SmtpEndTransferEvent extends EventObject {

  SmtpEndTransferEvent(Object source) {
    super(source);
  }
}
