/*
 * The constructor is package-private, so only teltetix code creates these events. Its public
 * fields start at 0, null and false.
 */
package teltetix;

import java.util.EventObject;

public class PopTransferEvent extends EventObject
{
   public int bytesTransferred;
   public byte[] text;
   public boolean EOL;

   PopTransferEvent(Object source)
   {
      super(source);

      bytesTransferred = 0;
      text = null;
      EOL = false;
   }
}
