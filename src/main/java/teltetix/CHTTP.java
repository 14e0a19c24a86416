/*
 * Sends one blocking HTTP request at a time (GET, HEAD, POST or PUT) over the inherited
 * connection, then parses the reply as a state machine fed through fireDataIn. setHTTPAction
 * drives each request: it marks the object busy under syncObj, builds and sends the request, waits
 * for the reply and disconnect, then resets to IDLE and either rethrows the stored
 * pendingException or follows a redirect. Reply headers, cookies and body bytes are collected into
 * fields and forwarded as events to the optional Http sink. Request settings persist across calls
 * until a RESET action clears them.
 */
package teltetix;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

class CHTTP extends CIPPMsg {
  private final static int PORT = 80;
  /**
   * Phases of reply parsing in fireDataIn: status line, then header lines, then entity bytes after
   * the blank line.
   */
  private final static int TRANSFER_STATUSLINE = 0;
  private final static int TRANSFER_HEADERS = 1;
  private final static int TRANSFER_ENTITY = 2;
  /**
   * Redirect policy: FR_NEVER discards any Location, FR_SAME_SCHEME follows only a Location that
   * begins with the request's scheme, and FR_ALWAYS follows any Location.
   */
  private final static int FR_NEVER = 0;
  private final static int FR_SAME_SCHEME = 2;
  private final static int FR_ALWAYS = 1;

  static final int IDLE = 0;
  static final int GET = 1;
  static final int POST = 2;
  static final int HEAD = 3;
  static final int RESET = 4;
  static final int PUT = 5;

  /**
   * Where entity bytes go: nowhere, the in-memory transferredData buffer, or the local file.
   */
  static final int STOCK_NOT = 0;
  static final int STOCK_BUFFER = 1;
  static final int STOCK_FILE = 2;

  /**
   * IDLE means no request is running; setHTTPAction refuses to start a new one while this is
   * anything else.
   */
  private int action = IDLE;
  private int transferState;
  private int stockMethod;
  private int bytesTransferred;
  private boolean toWriteToLocalFile = true;

  private String url;
  private String urlScheme;
  private String urlServer;
  private String urlPath;
  private String user;
   private String password;
  private String authorization;
  private String accept;
  private String from;
  private String ifModifiedSince;
  private String referer;
  private String pragma;
  private String otherHeaders;
  private String statusLine;
  private String httpVersion = "HTTP/1.0";
  private String userAgent = "/n software's HTTP Control";
  private int urlPort;
  private byte[] postData;
  /**
   * Together with postDataLength, this selects the slice of postData that is sent as the body.
   */
  private int postDataOffset;
  private int postDataLength;
  private String contentType;
  private String proxyServer = "";
   private int proxyPort = PORT;
   private String httpMethod = "";
   private int followRedirects = FR_NEVER;
  /**
   * Caps how many body bytes are kept in transferredData; 0 means no cap. Bytes over the cap are
   * still counted and reported in transfer events.
   */
  private int maxTransferredData = 4096;
  /**
   * Parallel vectors: index i of cookieNames pairs with index i of cookieValues, and both are
   * always resized together.
   */
  private Vector cookieNames = new Vector();
  private Vector cookieValues = new Vector();
  private String proxyUser;
  private String proxyPassword;
  private String proxyAuthorization;
  /**
   * Cleared at the start of each request; headers keep their CRLF line ends so the text can be
   * shown as received.
   */
  private StringBuffer transferredHeaders = new StringBuffer();
  private StringBuffer transferredData = new StringBuffer();
  /**
   * Holds the Location header of the current reply, made absolute in checkReply and emptied there
   * when the policy forbids following it.
   */
  private String redirectLocation = "";
  /**
   * Base64 encoder used only to build Basic authorization values.
   */
  private CNetCode netcode = new CNetCode(null, new Object());
  private Http sink = null;

  /**
   * Setup errors from the buffer sizes are ignored. resetHeaders must run here, because most
   * string fields have no initializer and every request path calls length() on them.
   */
  CHTTP(Http sink, Object lock) {
    super(null, lock);
    this.sink = sink;

    try {
      setInBufferSize(20000);
      setMaxLineLength(20000);
    } catch (TelteTixException e) { }

    netcode.format = CNetCode.fmtBASE64;
    resetHeaders();
  }

  /**
   * Each do_ method stores the URL and then runs the whole request synchronously through
   * setAction, so it returns only after the reply is handled or an exception is thrown.
   */
  void do_Get(String url)
      throws TelteTixException  {
    setURL(url);
    setAction(GET);
  }

  void do_Head(String url)
      throws TelteTixException  {
    setURL(url);
    setAction(HEAD);
  }

   /**
    * Setting IDLE goes through setHTTPAction, which calls interrupt instead of sending anything.
    */
   void do_Interrupt()
       throws TelteTixException  {
     setAction(IDLE);
   }

   void do_Post(String url)
       throws TelteTixException  {
     setURL(url);
     setAction(POST);
   }

  void do_Put(String url)
      throws TelteTixException  {
    setURL(url);
    setAction(PUT);
  }

  /**
   * Goes through the same busy check as a request, so headers cannot be reset while a request is
   * in progress.
   */
  void do_ResetHeaders()
      throws TelteTixException  {
    setAction(RESET);
  }

  /**
   * Appends without checking for duplicates, so adding the same name twice sends it twice in the
   * Cookie header.
   */
  void do_AddCookie(String name, String value)
      throws TelteTixException  {

    cookieNames.addElement(name);
    cookieValues.addElement(value);
  }

  /**
   * Writes the request line and the shared headers but not the blank line that ends them;
   * sendRequestWithoutData and sendRequestWithData add that themselves, and body requests put
   * Content-Type and Content-Length first.
   */
  private void sendRequestHeaders(String request)
      throws TelteTixException  {

    // HTTP lines end in CRLF; fireDataIn later swaps this marker out once the entity begins.
    setEOL(CBase.CRLFB);

    // Verify host name is set.
    if (urlServer.length() == 0)
      throw new TelteTixException(152);

    // Set up connection.
    if (proxyServer.length() > 0) {
      // Through a proxy the TCP connection goes to the proxy, and the scheme is not checked, so
      // the proxy receives whatever scheme the URL had.
      try { setRemoteHost(proxyServer); setRemotePort(proxyPort); } catch (TelteTixException e) { }
    }
    else {
      // Direct connections support only plain http; any other scheme fails before a socket is
      // opened.
      if (!urlScheme.equalsIgnoreCase("http"))
        throw new TelteTixException(153);
      try { setRemoteHost(urlServer); setRemotePort(urlPort); } catch (TelteTixException e) { }
    }

    // Connect if necessary - blocked.
    blockConnect();

    // Send request.
    StringBuffer buffer = new StringBuffer(request + " ");
    if (proxyServer.length() > 0) {
      buffer.append(urlScheme + "://" + urlServer);
      if (urlPort != PORT)
        buffer.append(":" + urlPort);
    }
    buffer.append(urlPath + " " + httpVersion + "\r\n");

    if (authorization.length() > 0)
      buffer.append("Authorization: " + authorization + "\r\n");
    if (proxyServer.length() > 0) {
      String proxyAuth = proxyAuthorization;
      // An explicit proxyAuthorization wins; otherwise Basic credentials are built on each request
      // from proxyUser and proxyPassword when either of them is set.
      if (proxyAuth.length() == 0 && (proxyUser.length() > 0 || proxyPassword.length() > 0)) {
        proxyAuth = basicAuthorization(proxyUser, proxyPassword);
      }
      if (proxyAuth.length() > 0)
        buffer.append("Proxy-Authorization: " + proxyAuth + "\r\n");
    }
    if (accept.length() > 0)
      buffer.append("Accept: " + accept + "\r\n");
    if (from.length() > 0)
      buffer.append("From: " + from + "\r\n");
    if (userAgent.length() > 0)
      buffer.append("User-Agent: " + userAgent + "\r\n");
    if (ifModifiedSince.length() > 0)
      buffer.append("If-Modified-Since: " + ifModifiedSince + "\r\n");
    if (referer.length() > 0)
      buffer.append("Referer: " + referer + "\r\n");
    if (pragma.length() > 0)
      buffer.append("Pragma: " + pragma + "\r\n");

    //Append cookies if any
    if (getCookieCount() > 0) {
      // All cookies go on one header, for example a=1 and b=2 give "Cookie: a=1; b=2". Slots added
      // by setCookieCount that were never set print as null.
      buffer.append("Cookie: " + (String) cookieNames.elementAt(0) + "=" + cookieValues.elementAt(0));
      for (int i = 1, counti = getCookieCount(); i < counti; i++)
        buffer.append("; " + (String) cookieNames.elementAt(i) + "=" + cookieValues.elementAt(i));
      buffer.append("\r\n");
    }

    if (otherHeaders.length() > 0)
      buffer.append(otherHeaders);

    // otherHeaders is appended last and as stored; setOtherHeaders passes it through
    // toValidHeader.
    blockSend(buffer.toString());
  }

  /**
   * The lone CRLF ends the header block, so it must follow sendRequestHeaders before waiting for
   * the reply.
   */
  private void sendRequestWithoutData(String request)
      throws TelteTixException  {

    sendRequestHeaders(request);
    blockSend(CRLFB);

    waitForReply();
    finalizeRequest();
  }

  /**
   * Errors are stored in pendingException rather than thrown, so setHTTPAction's finally block
   * decides between rethrowing and redirecting.
   */
  private void sendRequestWithData(String request)
      throws TelteTixException  {

    sendRequestHeaders(request);

    /* Construct buffer. */
    long dataLength = postDataLength + getAttachedFileSize();
    StringBuffer buffer = new StringBuffer();

    if (contentType.length() > 0)
      buffer.append("Content-Type: " + contentType + "\r\n");

    // The length covers the post data slice plus the attached file; with both empty, no
    // Content-Length is sent.
    if (dataLength > 0)
      buffer.append("Content-Length: " + dataLength + "\r\n");

    buffer.append("\r\n");

    /*
     * Reset the reply information and start accepting data before the
     * header is sent, since the reply may arrive before the send completes.
     */
    try {
      synchronized (syncObj) {
        lastReply = null;
        setAcceptData(true);
      }

      blockSend(buffer.toString());

      // Body bytes are sent in order: the post data slice, then the attached file, between
      // direction-0 start and end transfer events.
      if (dataLength > 0) {
        bytesSent = 0;
        fireStartTransfer(0);

        if (postDataLength > 0)
          blockSend(postData, postDataOffset, postDataLength, REPORT_DATA_SENT);

        if (attachedFile.length() > 0)
          sendAttachedFile(normal, REPORT_DATA_SENT);

        fireEndTransfer(0);
      }

      // Waiting happens only if no reply arrived while the body was being sent.
      synchronized (syncObj) {
        if (lastReply == null)
          waitForReply();
      }

      finalizeRequest();
    }
    catch (TelteTixException e) {
      if (pendingException == null)
        pendingException = e;
    }
  }

  /**
   * Runs after the reply line has arrived; it records the status, waits for the server to close,
   * then checks the reply code.
   */
  private void finalizeRequest()
      throws TelteTixException  {

    /* Process results. */
    statusLine = lastReply;
    // The finally clause makes sure the local file is closed and the reply is checked even when
    // waiting for the disconnect fails.
    try { waitForDisconnect(); } finally { closeLocalFile(); checkReply(); }

     // The end-of-download event fires only when a body phase began and checkReply did not throw.
     if (transferState == TRANSFER_ENTITY)
       fireEndTransfer(1);
   }

   private void checkReply()
      throws TelteTixException  {

    // Retrieve return code.
    int spaceIndex = statusLine.indexOf(' ');
    // The code is everything after the first space, for example "HTTP/1.0 404 Not Found" gives
    // "404 Not Found"; a line with no space counts as a failure.
    String reply = (spaceIndex == -1) ? "No reply code from server." : statusLine.substring(spaceIndex + 1);

    // Any non-2xx reply is an error. redirectLocation is left set only when the policy allows
    // following it, and setHTTPAction reads it after this throws.
    if (!reply.startsWith("2")) {
      // A relative location is resolved against the request URL.
      if (redirectLocation.length() > 0) {
        try { redirectLocation = new URL(new URL(url), redirectLocation).toString(); }
        catch (MalformedURLException e) { redirectLocation = ""; }
      }
      /* It may be a re-direction code, but if we're not following
         re-directions, then a re-direction code is an error too. */
      if (followRedirects == FR_NEVER ||
          ((action == GET || action == HEAD)
              && (reply.startsWith("304") || reply.startsWith("305"))) ||
          (followRedirects == FR_SAME_SCHEME && !redirectLocation.startsWith(urlScheme + ":")))
        redirectLocation = "";

      // This exception code is what setHTTPAction checks to decide whether to follow
      // redirectLocation.
      throw new TelteTixException(151, reply);
    }
  }

  /**
   * File.length returns 0 for a file that does not exist, so a missing attachment adds nothing to
   * Content-Length.
   */
  private long getAttachedFileSize() {
    return (new File(attachedFile)).length();
  }

  /**
   * Called for each incoming chunk: a line while the CRLF end-of-line is active, raw bytes after
   * the blank line.
   */
  void fireDataIn(byte[] data, boolean eof) {

    switch (transferState) {

    case TRANSFER_STATUSLINE: // Read status line.
        // The superclass handles the status line, which is where finalizeRequest and
        // sendRequestWithData later read lastReply from.
        super.fireDataIn(data, eof);
        transferState = TRANSFER_HEADERS;
        setAcceptData(true);
        break;

    case TRANSFER_HEADERS: // Read headers.
      // A zero-length line is the blank line that ends the headers; anything else is a header
      // line.
      if (data.length > 0) {
        String line = new String(data);

        // Get field and value.
        transferredHeaders.append(line + "\r\n");
        String header = CRfc822String.getField(line);
        String headerValue = CRfc822String.getValue(line);

        // Fire event.
        fireHeader(header, headerValue);

        // If there is a location, keep it in case we need it.
        String fieldName = header.toLowerCase();
        // A Location header is saved only when redirects may be followed.
        if (followRedirects != FR_NEVER && fieldName.startsWith("location")) {
          // Save information about redirection.
          redirectLocation = headerValue;
        }
        else if (fieldName.startsWith("set-cookie")) {
          StringTokenizer tokenizer = new StringTokenizer(headerValue, ";");
          String expires = "";
          String domain = "";
          String path = "";
          boolean secure = false;
          String cookieName = "";
          String cookieValue = "";

          // Parsing ends when nextToken throws at the end of the attribute list, so the catch is
          // the normal exit. For a first token without "=", substring throws before the name is
          // set and the event fires with an empty name.
          try {
            String cookie = tokenizer.nextToken().trim();
            int ind = cookie.indexOf("=");
            cookieName = cookie.substring(0, ind);
            cookieValue = cookie.substring(ind + 1);
            // Runs until the tokenizer has no more attributes.
            for (; ; ) {
              cookie = tokenizer.nextToken().trim();
              ind = cookie.indexOf("=");
              // Attributes such as "secure" carry no value.
              String ckname = (ind == -1) ? cookie : cookie.substring(0, ind);
              String ckvalue = (ind == -1) ? "" : cookie.substring(ind + 1);
              if (ckname.equalsIgnoreCase("expires"))
                expires = ckvalue;
              else if (ckname.equalsIgnoreCase("domain"))
                domain = ckvalue;
              else if (ckname.equalsIgnoreCase("path"))
                path = ckvalue;
              else if (ckname.equalsIgnoreCase("secure"))
                secure = true;
            }
          }
          catch (Exception e) {
            //done parsing cookie
          }
          fireSetCookie(cookieName, cookieValue, expires, domain, path, secure);
        }
      }
      else { // Blank line - prepare to read data.
        // Once the headers end, the body goes to the local file when one is set, otherwise to the
        // memory buffer.
        transferState = TRANSFER_ENTITY;

        // Prepare for data.
        if (localFile.length() > 0) {
          // If the file cannot be opened, the body is dropped but transfer events still fire and
          // an error event reports the failure.
          try {
            openLocalFile();
            stockMethod = STOCK_FILE;
          }
          catch (TelteTixException e) {
            stockMethod = STOCK_NOT;
            fireError(e);
          }
        }
        else
          stockMethod = STOCK_BUFFER;

        // Replaces the CRLF marker set in sendRequestHeaders with the empty array for the entity
        // phase.
        setEOL(BYTE0);

        bytesTransferred = 0;
        fireStartTransfer(1);
      }
      break;

    case TRANSFER_ENTITY:
      // Read data.
      bytesTransferred += data.length;

      // If we are storing data to the buffer, save it
      if (stockMethod == STOCK_BUFFER) {
        // With the default 4096, chunks are kept whole while the running total stays at or under
        // 4096.
        if (maxTransferredData == 0 || bytesTransferred <= maxTransferredData)
          transferredData.append(new String(data));
        else {
          // Keeps only the part under the cap: a 200-byte chunk after 4000 bytes gives a total of
          // 4200, so 4096 - 4000 = 96 bytes are kept and later chunks get none.
          int bytesWanted = maxTransferredData - (bytesTransferred - data.length);
          if (bytesWanted > 0)
            transferredData.append(new String(data, 0, bytesWanted));
        }
      }
      else if (stockMethod == STOCK_FILE) {
          // If we are storing data to the file, do so.
          try { writeToLocalFile(data); } catch (TelteTixException e) { stockMethod = STOCK_NOT; fireError(e); }
      }

      // Fire event.
      fireTransfer(1, bytesTransferred, data);
      break;
    }
  }

  /**
   * Restores request settings to empty or default values and empties the cookie list. Proxy server
   * and port, user agent, HTTP version, redirect policy and data cap are left as they are.
   */
  private void resetHeaders() {

    urlPort = PORT;
    postData = CBase.BYTE0;
    postDataOffset = 0;
    postDataLength = 0;
    localFile = "";
    attachedFile = "";

    // Empty strings rather than null, so every length() check in the request code is valid.
    statusLine = otherHeaders = pragma = referer = ifModifiedSince =
        from = accept = authorization = password = user = contentType =
            urlPath = urlServer = urlScheme = url =
                redirectLocation = proxyAuthorization = proxyPassword =
                proxyUser = httpMethod = "";

    try { setCookieCount(0); } catch(TelteTixException e) { }
  }

   int getAction() {
    return action;
  }

   void setAction(int action)
      throws TelteTixException {

    setHTTPAction(action);
  }

  /**
   * Runs the request synchronously on the calling thread. The busy check and action assignment
   * share syncObj, so two callers cannot start requests at once.
   */
  private void setHTTPAction(int action)
      throws TelteTixException {

    // IDLE only interrupts whatever is running; no state is reset and no request is sent.
    if (action == IDLE)
      interrupt();
    else {
      synchronized (syncObj) {
        if (this.action != IDLE)
          throw new TelteTixException(154);

        restart(); // Reset base component.
        this.action = action;
      }

      // Per-request reply state is cleared before sending, so the getters reflect only the latest
      // request.
      statusLine = redirectLocation = "";
      transferState = TRANSFER_STATUSLINE;
      transferredHeaders.setLength(0);
      transferredData.setLength(0);

      try {
        switch (action) {
          case HEAD:
            sendRequestWithoutData("HEAD");
            break;
          case GET:
            sendRequestWithoutData("GET");
            break;
          case POST:
            sendRequestWithData("POST");
            break;
          case PUT:
            sendRequestWithData("PUT");
            break;
          case RESET:
            resetHeaders();
            break;
        }

      }
      catch (TelteTixException e) {
        // Only the first error is kept, so a later failure during cleanup does not hide the
        // original cause.
        if (pendingException == null)
          pendingException = e;
      }
      finally {
        closeLocalFile();
        synchronized (syncObj) {
          // Operation is done, reset action.
          this.action = IDLE;

          // If there was an exception, throw it. Otherwise, see if we need to follow a redirect.
          if (pendingException != null) {
            // Follows a redirect only when checkReply left a location and it differs from the
            // current URL, which stops a location pointing at itself from looping. The recursive
            // call reuses the same action and request settings, including the post data.
            if (pendingException.getCode() == 151 && redirectLocation.length() > 0 && !redirectLocation.equals(url)) {
              setURL(redirectLocation);
              //since we are not explicitly disconnecting we should do it here by hand. 
              try { setConnected(false,0); } catch (TelteTixException e) {}    
              setHTTPAction(action);
            }
            else {
              // For this code the connection is also dropped by hand before the error is rethrown.
              if (pendingException.getCode() == 201) {
                try { setConnected(false,0); } catch(TelteTixException e) {} //since we are not explicitly disconnecting we should do it here by hand. 
              }
              throw pendingException;
            }
          }
        }
      }
    }
  }


   String getURL() {
    return url;
  }

  /**
   * A null URL becomes empty. If parsing fails, url changes but the scheme, server, port and path
   * keep their earlier values.
   */
  void setURL(String url) {

    this.url = (url != null) ? url: "";

    // Set host, port, and document from the URL.
    try {
      URL urlObject = new URL(this.url);

      urlScheme = urlObject.getProtocol();
      urlServer = urlObject.getHost();

      urlPort = urlObject.getPort();
      if (urlPort == -1)
        urlPort = PORT;

      // getFile includes the query string, and an empty path becomes "/".
      urlPath = urlObject.getFile();
      if (urlPath.length() == 0)
        urlPath = "/";

      // A fragment is kept and sent as part of the request path.
      String ref = urlObject.getRef();
      if (ref != null)
        urlPath += "#" + ref;
    }
    catch (MalformedURLException e) { }
  }

  String getURLScheme() {
    return urlScheme;
  }

  void setURLScheme(String urlScheme) {
    this.urlScheme = (urlScheme != null) ? urlScheme: "";
  }

  String getURLServer() {
    return urlServer;
  }

  void setURLServer(String urlServer) {
    this.urlServer = (urlServer != null) ? urlServer: "";
  }

   int getURLPort() {
    return urlPort;
  }

   void setURLPort(int urlPort) {
    this.urlPort = urlPort;
  }

  String getURLPath() {
    return urlPath;
  }

  void setURLPath(String urlPath) {
    this.urlPath = (urlPath != null) ? urlPath: "";
  }

   String getProxyUser() {
     return proxyUser;
   }

   void setProxyUser(String user) {
     this.proxyUser = (user == null) ? "": user;
   }

   String getProxyPassword() {
     return proxyPassword;
   }

   void setProxyPassword(String password) {
     this.proxyPassword = (password == null) ? "": password;
   }

   String getProxyAuthorization() {
    return proxyAuthorization;
  }

  void setProxyAuthorization(String authorization) {
    this.proxyAuthorization = (authorization == null) ? "": authorization;
  }

   String getProxyServer() {
    return proxyServer;
  }

   void setProxyServer(String proxyServer) {
    this.proxyServer = (proxyServer != null) ? proxyServer: "";
  }

  int getProxyPort() {
    return proxyPort;
  }

   void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }

  byte[] getPostData() {
    return postData;
  }

   void setPostData(byte[] postData)
     {
      this.postData = ((postData != null) ? postData: CBase.BYTE0);
      this.postDataOffset = 0;
      this.postDataLength = this.postData.length;
  }

   /**
    * Offset and length are used without separate checks. The two array reads throw when the first
    * or last byte of the slice is out of range, before any field changes.
    */
   void setPostData(byte[] postData, int postDataOffset, int postDataLength)
     throws TelteTixException {

    this.postData = (postData != null) ? postData: CBase.BYTE0;

    // In case given values are invalid, we must generate an exception.
    byte start = this.postData[postDataOffset];
    byte end = this.postData[postDataOffset + postDataLength - 1];

    this.postDataOffset = postDataOffset;
    this.postDataLength = postDataLength;
  }

  String getContentType() {
    return contentType;
  }

  void setContentType(String contentType) {
    this.contentType = (contentType != null) ? contentType: "";
  }

  /**
   * Both fields empty means no Authorization header. Otherwise a Basic value is rebuilt, replacing
   * any value given to setAuthorization.
   */
  private void updateAuthorization() {

    if (user.length() == 0 && password.length() == 0)
      authorization = "";
    else
      authorization = basicAuthorization(user, password);
  }

  /**
   * The result is "Basic " followed by the Base64 encoding of "user:password" in the platform's
   * default charset.
   */
  private String basicAuthorization(String user, String password) {
    netcode.setDecodedData((user + ":" + password).getBytes());

    try {
      netcode.setAction(CNetCode.netcodeEncodeToString);
    }
    catch(TelteTixException e) { }

    return "Basic " + new String(netcode.getEncodedData());
  }

  String getUser() {
    return user;
  }

   /**
    * Setting the user or the password recomputes authorization at once, so the later call decides
    * the header value.
    */
   void setUser(String user) {
    this.user = (user != null) ? user: "";
    updateAuthorization();
  }

  String getPassword() {
    return password;
  }

   void setPassword(String password) {
    this.password = (password != null) ? password: "";
    updateAuthorization();
  }

  String getAuthorization() {
    return authorization;
  }

  void setAuthorization(String authorization) {
    this.authorization = (authorization != null) ? authorization: "";
  }

  String getAccept() {
    return accept;
  }

  void setAccept(String accept) {
    this.accept = (accept != null) ? accept: "";
  }

  String getFrom() {
    return from;
  }

  void setFrom(String from) {
    this.from = (from != null) ? from: "";
  }

  String getUserAgent() {
    return userAgent;
  }

  void setUserAgent(String userAgent) {
    this.userAgent = (userAgent != null) ? userAgent: "";
  }

  String getIfModifiedSince() {
    return ifModifiedSince;
  }

  void setIfModifiedSince(String date) {
    this.ifModifiedSince = (date != null) ? date: "";
  }

  String getReferer() {
    return referer;
  }

  void setReferer(String refer) {
    this.referer = (refer != null) ? refer: "";
  }

  String getPragma() {
    return pragma;
  }

  void setPragma(String pragma) {
    this.pragma = (pragma != null) ? pragma: "";
  }

  String getOtherHeaders() {
    return otherHeaders;
  }

  void setOtherHeaders(String otherHeaders) {
    this.otherHeaders = (otherHeaders != null) ? CIPPMsg.toValidHeader(otherHeaders): "";
  }

   String getStatusLine() {
    return statusLine;
  }

  String getHTTPVersion() {
    return httpVersion;
  }

   void setHTTPVersion(String httpVersion) {
    this.httpVersion = (httpVersion != null) ? httpVersion: "";
  }

   int getFollowRedirects() {
    return followRedirects;
  }

   void setFollowRedirects(int followRedirects) {
    this.followRedirects = followRedirects;
  }

   int getMaxTransferredData() {
    return maxTransferredData;
  }

  void setMaxTransferredData(int maxTransferredData) {
    // Negative values become 0, which fireDataIn reads as no cap.
    this.maxTransferredData = (maxTransferredData > 0) ? maxTransferredData : 0;
  }

   int getCookieCount() {
    return cookieNames.size();
  }

   /**
    * Shrinking drops cookies from the end; growing adds null name and value slots that must be set
    * before sending.
    */
   void setCookieCount(int numCookies)
       throws TelteTixException {

    numCookies = (numCookies > 0) ? numCookies : 0;
    cookieNames.setSize(numCookies);
    cookieValues.setSize(numCookies);
  }

  void checkCookieIndex(int cookieIndex)
      throws TelteTixException {

    // Takes the zero-based index; the public cookie accessors subtract one first.
    if (cookieIndex < 0 || cookieIndex >= cookieNames.size())
      throw new TelteTixException(301);
  }

  String getCookieName(int cookieIndex)
      throws TelteTixException {

    // Cookie indexes seen by callers start at 1, so index 1 maps to vector element 0.
    cookieIndex--;
    checkCookieIndex(cookieIndex);
    return (String) cookieNames.elementAt(cookieIndex);
  }

   void setCookieName(int cookieIndex, String name)
       throws TelteTixException {

    cookieIndex--;
    checkCookieIndex(cookieIndex);
    cookieNames.setElementAt(name, cookieIndex);
  }

  String getCookieValue(int cookieIndex)
      throws TelteTixException {

    cookieIndex--;
    checkCookieIndex(cookieIndex);
    return (String) cookieValues.elementAt(cookieIndex);
  }

   void setCookieValue(int cookieIndex, String value)
       throws TelteTixException {

    cookieIndex--;
    checkCookieIndex(cookieIndex);
    cookieValues.setElementAt(value, cookieIndex);
  }

  String getHTTPMethod() {
    return httpMethod;
  }

  void setHTTPMethod(String httpMethod) {
    this.httpMethod = (httpMethod == null) ? "" : httpMethod;
  }

  /**
   * Body bytes were turned into a String with the platform default charset and are turned back
   * with the same charset here.
   */
  byte[] getTransferredData() {
    return transferredData.toString().getBytes();
  }

  String getTransferredHeaders() {
    return transferredHeaders.toString();
  }

  /**
   * Connection events reach the sink even after an error is pending, and a null exception is
   * reported as code 0 with "OK".
   */
  void fireConnected(TelteTixException ex) {
    super.fireConnected(ex);

    if (sink != null) {
      if (ex != null)
        sink.fireConnected(ex.getCode(), ex.getMessage());
      else
        sink.fireConnected(0, "OK");
    }
  }

  void fireDisconnected(TelteTixException ex) {
    super.fireDisconnected(ex);

    if (sink != null) {
      if (ex != null)
        sink.fireDisconnected(ex.getCode(), ex.getMessage());
      else
        sink.fireDisconnected(0, "OK");
    }
  }

  /**
   * Header, transfer and cookie events are suppressed once pendingException is set, so the sink
   * hears nothing more from a failed request.
   */
  void fireHeader(String field, String value) {
    if ((sink != null) && (pendingException == null))
      sink.fireHeader(field,value);
  }

  void fireStartTransfer(int direction) {
    if ((sink != null) && (pendingException == null))
      sink.fireStartTransfer(direction);
  }

  /**
   * This overload is called by fireDataOut with the running byte count, so it reports direction 0.
   */
  void fireTransfer(int bytesSent, byte[] dataBuffer) {
    if ((sink != null) && (pendingException == null))
      sink.fireTransfer(0, bytesSent, dataBuffer);
  }

   void fireTransfer(int direction, int bytesTransferred, byte[] dataBuffer) {
    if ((sink != null) && (pendingException == null))
      sink.fireTransfer(direction, bytesTransferred, dataBuffer);
  }

  void fireEndTransfer(int direction) {
    if ((sink != null) && (pendingException == null))
      sink.fireEndTransfer(direction);
  }

   /**
    * Errors always reach the sink, even when another exception is already pending.
    */
   void fireError(TelteTixException ex) {
    if (sink != null)
      sink.fireError(ex.getCode(), ex.getMessage());
  }

  void fireSetCookie(String cookieName, String cookieValue, String cookieExpiration, String cookieDomain, String cookiePath, boolean cookieSecure) {
    if ((sink != null) && (pendingException == null))
      sink.fireSetCookie(cookieName, cookieValue, cookieExpiration, cookieDomain, cookiePath, cookieSecure);
  }
}
