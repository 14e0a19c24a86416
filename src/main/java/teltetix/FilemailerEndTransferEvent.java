package teltetix;

/**
 * Carries only its source, the Filemailer that fired it.
 */
public class FilemailerEndTransferEvent extends java.util.EventObject
{
  /**
   * Package-private, so only code in teltetix can create this event.
   */
  FilemailerEndTransferEvent(Object source)
  {
    super(source);
  }
}
