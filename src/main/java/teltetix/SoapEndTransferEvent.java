package teltetix;

import java.util.EventObject;

/**
 * EndTransfer event of the Soap class.
 */

public class SoapEndTransferEvent extends EventObject {
    /**
     * Package-private, so only teltetix code raises this event.
     */
    SoapEndTransferEvent(Object source) {
        super(source);
    }
}
