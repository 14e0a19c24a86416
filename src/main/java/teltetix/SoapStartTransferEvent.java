package teltetix;

import java.util.EventObject;

/**
 * StartTransfer event of the Soap class.
 */

public class SoapStartTransferEvent extends EventObject {
    /**
     * Package-private, so only teltetix code raises this event.
     */
    SoapStartTransferEvent(Object source) {
        super(source);
    }
}
