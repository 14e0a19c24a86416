package teltetix;

import java.util.EventObject;

/**
 * Data for the UploadProgress event of Webupload. Its public fields are filled by the firer after
 * construction.
 */
public class WebuploadUploadProgressEvent extends EventObject {
  public int percentDone = 0;

  WebuploadUploadProgressEvent(Object source) {
    super(source);
  }
}
