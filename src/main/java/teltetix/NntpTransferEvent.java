package teltetix;

import java.util.EventObject;

public class NntpTransferEvent extends EventObject {

    public int bytesTransferred = 0;

    /** Holds value of property text. */
    public byte text [] = null;

    /** Holds value of property EOL. */
    public boolean EOL = false;

    
    /**
     * Only teltetix classes can create it. Its fields are filled in after construction.
     */
    NntpTransferEvent ( Object source) {
      super( source );
    }
}
