/*
 * Event carrying public fields for a transferred byte count and the transferred bytes.
 */
package teltetix;

import java.util.EventObject;

public class WebformTransferEvent extends EventObject {
	
	public int bytesTransferred = 0;
	
	public byte[] text = null;
	
	WebformTransferEvent(Object source)
	{
		super(source);
	}
}
