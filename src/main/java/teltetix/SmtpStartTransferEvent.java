package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Smtp. Its public fields are filled by the firer after
 * construction.
 */
public class SmtpStartTransferEvent extends EventObject {

  SmtpStartTransferEvent(Object source) {
    super(source);
  }
}
