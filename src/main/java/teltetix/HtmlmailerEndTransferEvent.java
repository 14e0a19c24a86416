package teltetix;

import java.util.EventObject;

/**
 * Event fired when a transfer ends.
 */
public class HtmlmailerEndTransferEvent extends EventObject {

	/**
	 * Package-private: only code in teltetix, such as Htmlmailer.fireEndTransfer, creates this
	 * event.
	 */
	HtmlmailerEndTransferEvent(Object source) {
		super(source);
	}

}
