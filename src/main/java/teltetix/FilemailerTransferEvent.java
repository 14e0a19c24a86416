package teltetix;

/**
 * bytesTransferred is filled in by Filemailer.fireTransfer after construction.
 */
public class FilemailerTransferEvent extends java.util.EventObject
{
  public int bytesTransferred = 0;

  /**
   * Package-private, so only code in teltetix can create this event.
   */
  FilemailerTransferEvent(Object source)
  {
    super(source);
  }
}
