package teltetix;

import java.util.EventObject;

/**
 * Event fired while data is being transferred.
 */
public class HtmlmailerTransferEvent extends EventObject {

	/**
	 * The number of bytes transferred.
	 */
	public int bytesTransferred = 0;

	/**
	 * Htmlmailer.fireTransfer sets bytesTransferred after construction; until then it is 0.
	 */
	HtmlmailerTransferEvent(Object source) {
		super(source);
	}

}
