package teltetix;

/**
 * The library's checked exception: a numeric error code and a description. A code given without
 * a description reports "Error " and the code; a wrapped exception keeps its cause's message.
 */
public class TelteTixException extends Exception {
  private int code;

  public TelteTixException() {
    this(-1, "Not supported");
  }

  public TelteTixException(int code) {
    this(code, "Error " + code);
  }

  public TelteTixException(int code, String message) {
    super(message);
    this.code = code;
  }

  public TelteTixException(Exception cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    this.code = cause instanceof TelteTixException ? ((TelteTixException) cause).getCode() : -1;
  }

  public int getCode() {
    return code;
  }
}
