package teltetix;

import java.util.EventObject;

/**
 * Marks the end of a transfer. It carries nothing besides its source.
 */
public class WebformEndTransferEvent extends EventObject {
	
	/**
	 * Package-private, so only classes in teltetix can create this event.
	 */
	WebformEndTransferEvent(Object source)
	{
		super(source);
	}
}
