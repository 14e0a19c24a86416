package teltetix;

import java.util.EventObject;

/**
 * Data for the DirList event of Ftp. Its public fields are filled by the firer after
 * construction.
 */
public class FtpDirListEvent extends EventObject {
  public String dirEntry = null;
  public String fileName = null;
  public boolean isDir = false;
  public long fileSize = 0;
  public String fileTime = null;

  FtpDirListEvent(Object source) {
    super(source);
  }
}
