/*
 * Event with two public mutable fields, starting at 0 and null.
 */
package teltetix;

public class WebuploadTransferEvent extends java.util.EventObject {
 public int bytesTransferred = 0;
 public byte[] text = null;

 WebuploadTransferEvent(Object source) {
  super(source);
 }
}
