/*
 * Turns a list of name/value form variables into one HTTP request, using the HTTP transfer
 * behaviour this class inherits. Variables live in two parallel vectors that callers address from
 * index 1. A submit reads them according to the chosen encoding: a URL-encoded POST body, a
 * multipart MIME POST body, or a query string appended to the URL for one GET-style request. The
 * action field blocks overlapping submits and resets, and is set back to idle when they finish.
 * The transfer events are passed to the sink only for direction 1.
 */
package teltetix;

import java.net.URLEncoder;
import java.util.Vector;

class CWebForm extends CHTTP 
{
  static final int webformIdle = 0;
  static final int webformSubmit = 1;
  static final int webformReset = 2;

  static final int enc_URLEncoding = 0;
  static final int enc_MultiPartFormData = 1;
  static final int enc_QueryString = 2;

  Webform sink;

  private int action = webformIdle;
  private int encoding = enc_URLEncoding;
  private CMIME mime;

  /**
   * Element i of formVarNames pairs with element i of formVarValues, so every add, resize or clear
   * must touch both vectors.
   */
  private Vector formVarNames = new Vector();
  private Vector formVarValues = new Vector();

  CWebForm(Webform sink, Object owner) {
    super(null, owner);
    this.sink = sink;
    mime = new CMIME(null, owner);
  }

  /**
   * Appends to both vectors together so they stay the same length, and the new variable's 1-based
   * index equals getFormVarCount().
   */
  void do_AddFormVar(String formVarNames, String formVarValues) throws TelteTixException {

    this.formVarNames.addElement(formVarNames);
    this.formVarValues.addElement(formVarValues);
  }

  void do_Interrupt() throws TelteTixException {
    setAction(webformIdle); /* Interrupt session */
  }

  void do_Reset() throws TelteTixException {
    setAction(webformReset); /* Reset HTML form */
  }

  void do_Submit() throws TelteTixException {
    setAction(webformSubmit); /* Submit HTML form */
  }
  void do_SubmitTo(String url) throws TelteTixException {
    setURL(url); /* URL to submit form to */
    setAction(webformSubmit);
  }

  void setAction(int action) throws TelteTixException {
    setWFAction(action);
  }

  private void setWFAction(int action) throws TelteTixException {


    // The idle request skips the busy check below, so it is accepted even while another action is
    // running.
    if (action == webformIdle) {
      interrupt(); /* Immediately interrupt all action within the component */
      return;
    }
    synchronized (syncObj) {
      // A second submit or reset while one is in progress is refused, because the field returns to
      // idle only in the finally block below.
      if (this.action != webformIdle) { /* Already doing something */
        throw new TelteTixException(154);
      }
      restart(); /* Do any housekeeping associated with a new HTTP transfer */
      this.action = action;
    }

    try {
      if (action == webformReset) {
        // Reset empties the variables first, so the request that follows carries no form data.
        setFormVarCount(0); /* Clear them! */
        super.setAction(4);
      } else {
        StringBuffer sb;

        switch (encoding) {

          case enc_URLEncoding:
            sb = new StringBuffer();
            for (int i = 0; i < formVarNames.size(); i++) {
              sb.append(URLEncoder.encode(getFormVarNames(i + 1)));
              sb.append('=');
              sb.append(URLEncoder.encode(getFormVarValues(i + 1)));
              // The separator goes only between pairs, so a=1 and b="x y" give "a=1&b=x+y" with no
              // trailing '&'.
              if (i != formVarNames.size() - 1) {
                sb.append('&');
              }
            }
            setPostData(sb.toString().getBytes());
            super.setAction(2); /* Send a Post request */
            break;

          case enc_MultiPartFormData:
            mime.setAction(5);
            mime.setPartCount(getFormVarCount());
            // Each variable becomes the MIME part at zero-based index i, with its value as the
            // body and a form-data Content-Disposition header that names it.
            for (int i = 0; i < formVarNames.size(); i++) {
              mime.setPartDecodedString(i, getFormVarValues(i + 1).getBytes());
              mime.setPartEncoding(i, 0);
              mime.setPartHeaders(i, "Content-Disposition: form-data; name=\"" + getFormVarNames(i + 1) + "\"" + "\r\n");
            }
            // Make sure there are at least 2 parts.
            if (mime.getPartCount() < 2) {
              mime.setPartCount(2);
            }
            mime.setAction(4);

            // The MIME builder's boundary goes into the Content-Type so the receiver can split the
            // body, and this replaces the plain type set by setEncoding.
            setContentType("multipart/form-data; boundary=\"" + mime.getBoundary() + "\"");
            setPostData(mime.getMessage());
            super.setAction(2);
            break;

          case enc_QueryString:
            // "?" is always appended. For example, URL "/f" with a=1 becomes "/f?a=1" for the
            // request, and the original URL is restored afterwards.
            String baseURL = getURL();
            sb = new StringBuffer(baseURL);
            sb.append('?');
            for (int i = 0; i < getFormVarCount(); i++) {
              sb.append(URLEncoder.encode(getFormVarNames(i + 1)));
              sb.append('=');
              sb.append(URLEncoder.encode(getFormVarValues(i + 1)));
              if (i != formVarNames.size() - 1) {
                sb.append('&');
              }
            }
            setURL(sb.toString());
            // The finally block restores the base URL even if the request throws, so query strings
            // do not pile up on the URL across submits.
            try {
              super.setAction(1);
            } finally {
              setURL(baseURL);
            }
            break;
        }
      }
    } catch (TelteTixException teltetixException) {
      // Only the first error is kept, and one that is already pending takes precedence over this
      // one.
      if (pendingException == null)
        pendingException = teltetixException;
    } finally {
      // Runs on every exit from a submit or reset: it clears the busy marker, then rethrows any
      // pending exception so the caller also sees failures raised during the transfer.
      synchronized (syncObj) {
        this.action = webformIdle;
        if (pendingException != null) {
          throw pendingException;
        }
      }

    }
  }

  int getAction() {
    return action;
  }

  /**
   * Stores the mode and sets a matching default Content-Type. A value other than the three
   * constants leaves the type unchanged, and a later submit then matches no case and sends
   * nothing.
   */
  void setEncoding(int encoding) throws TelteTixException {
    this.encoding = encoding;
    switch (this.encoding) {
      case enc_URLEncoding:
        setContentType("application/x-www-form-urlencoded");
        break;
      case enc_MultiPartFormData:
        setContentType("multipart/form-data");
        break;
      case enc_QueryString:
        setContentType("");
        break;
    }

  }

  int getEncoding() {
    return encoding;
  }

  /**
   * Vector.setSize pads both lists with nulls when growing and drops the trailing variables when
   * shrinking; a count of 0 empties them.
   */
  void setFormVarCount(int k) throws TelteTixException {
    formVarNames.setSize(k);
    formVarValues.setSize(k);
  }

  int getFormVarCount() {
    return formVarNames.size();
  }

  void setFormVarNames(int index, String formVarName) throws TelteTixException {
    // The index is 1-based, so index 1 is element 0, and an index outside 1..count throws
    // ArrayIndexOutOfBoundsException.
    formVarNames.setElementAt(formVarName, index - 1);
  }

  String getFormVarNames(int index) {
    return (String) formVarNames.elementAt(index - 1);
  }

  void setFormVarValues(int index, String formVarVal) throws TelteTixException {
    formVarValues.setElementAt(formVarVal, index - 1);
  }

  String getFormVarValues(int index) {
    return (String) formVarValues.elementAt(index - 1);
  }

  /**
   * A null exception means success and is reported as code 0 with the message "OK".
   */
  void fireConnected(TelteTixException ex) {
    if (sink != null) {
      if (ex != null) {
        sink.fireConnected(ex.getCode(), ex.getMessage());
      } else {
        sink.fireConnected(0, "OK");
      }
    }
  }

  void fireDisconnected(TelteTixException ex) {
    if (sink != null) {
      if (ex != null) {
        sink.fireDisconnected(ex.getCode(), ex.getMessage());
      } else {
        sink.fireDisconnected(0, "OK");
      }
    }
  }

  void fireError(TelteTixException ex) {
    if (sink != null)
      sink.fireError(ex.getCode(), ex.getMessage());
  }

  void fireHeader(String field, String value) {
    if (sink != null)
      sink.fireHeader(field, value);
  }

  void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
    if (sink != null) {
      sink.fireSetCookie(name, value, expires, domain, path, secure);
    }
  }

  void fireStartTransfer(int direction) {
    // Only transfers in direction 1 are reported, and none once an exception is pending, so the
    // sink sees no progress from a transfer that has already failed.
    if ((direction == 1) && (sink != null) && (pendingException == null)) {
      sink.fireStartTransfer();
    }
  }

  void fireTransfer(int direction, int byteCount, byte[] text) {
    if ((direction == 1) && (sink != null) && (pendingException == null)) {
      sink.fireTransfer(byteCount, text);
    }
  }

  void fireEndTransfer(int direction) {
    if ((direction == 1) && (sink != null) && (pendingException == null)) {
      sink.fireEndTransfer();
    }
  }

}
