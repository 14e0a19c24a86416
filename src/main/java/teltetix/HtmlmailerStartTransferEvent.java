package teltetix;

import java.util.EventObject;

/**
 * Event fired when a transfer starts.
 */
public class HtmlmailerStartTransferEvent extends EventObject {

	/**
	 * Package-private: only code in teltetix, such as Htmlmailer.fireStartTransfer, creates this
	 * event.
	 */
	HtmlmailerStartTransferEvent(Object source) {
		super(source);
	}

}
