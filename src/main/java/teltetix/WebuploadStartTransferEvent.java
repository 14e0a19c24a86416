package teltetix;

/**
 * Carries no data beyond its source, and only teltetix code can construct it.
 */
public class WebuploadStartTransferEvent extends java.util.EventObject {
 WebuploadStartTransferEvent(Object source) {
  super(source);
 }
}
