package teltetix;

/**
 * Carries only its source, the Filemailer that fired it.
 */
public class FilemailerStartTransferEvent extends java.util.EventObject
{
  /**
   * Package-private, so only code in teltetix can create this event.
   */
  FilemailerStartTransferEvent(Object source)
  {
    super(source);
  }
}
