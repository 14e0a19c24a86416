package teltetix;

import java.util.EventObject;

/**
 * Data for the Transfer event of Smtp. Its public fields are filled by the firer after
 * construction.
 */
public class SmtpTransferEvent extends EventObject {
  public int bytesTransferred = 0;

  SmtpTransferEvent(Object source) {
    super(source);
  }
}
