package teltetix;

import java.util.EventObject;

/**
 * Marks the start of a transfer. It carries nothing besides its source.
 */
public class WebformStartTransferEvent extends EventObject {
	
	/**
	 * Package-private, so only classes in teltetix can create this event.
	 */
	WebformStartTransferEvent(Object source)
	{
		super(source);
	}
}
