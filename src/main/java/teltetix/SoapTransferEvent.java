package teltetix;

import java.util.EventObject;

/**
 * Transfer event of the Soap class.
 */

public class SoapTransferEvent extends EventObject {
	
    /**
     * Package-private; bytesTransferred stays 0 until the raiser assigns it.
     */
    SoapTransferEvent(Object source) {
        super(source);
    }
    
    //* Usage: Number of bytes received so far.
    public int bytesTransferred = 0;
}
