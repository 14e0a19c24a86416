package teltetix;

/**
 * Carries no data beyond its source, and only teltetix code can construct it.
 */
public class WebuploadEndTransferEvent extends java.util.EventObject {
 WebuploadEndTransferEvent(Object source) {
  super(source);
 }
}
