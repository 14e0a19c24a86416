/*
 * Sends HTML mail with a plain-text alternative and embedded images. Text and HTML are kept in two
 * buffers. When parseHTML is set, setMessageHTML runs the HTML through a CXMLp parser whose
 * callbacks rebuild the HTML, derive the plain text and turn local IMG sources into cid
 * references. On send, altMime builds a multipart/alternative of text and HTML. That becomes part
 * 0 of a multipart/related message whose further parts are the image files, each with a Content-ID
 * header. The resulting headers are appended to OtherHeaders for this send only, and both MIME
 * objects and the state are reset in finally.
 */
package teltetix;

import java.util.Vector;

class CHTMLMailer extends CSMTP {

  /* package */ static final int htmlmailerIdle = 0;
  /* package */ static final int htmlmailerSend = 1;

  /**
   * Must be set before setMessageHTML for parsing to apply.
   */
  private boolean parseHTML = false;
  private int action = htmlmailerIdle;
  private CMIME mime;
  private CMIME altMime;
  /**
   * Parallel lists: images[i] is a file name and imageIds[i] its Content-ID; setImageCount sizes
   * both together.
   */
  private Vector images = new Vector();
  private Vector imageIds = new Vector();
  private StringBuffer messageText; 
  private StringBuffer messageHTML; 
  private CXMLp parser;
  private Htmlmailer sink;

  CHTMLMailer(Htmlmailer sink, Object sync) {
    super(null, sync);
    this.sink = sink;
    messageText = new StringBuffer(); 
    messageHTML = new StringBuffer(); 
    mime = new CMIME(null, sync);
    altMime = new CMIME(null, sync);
    // Anonymous subclass that routes every parser callback to this mailer's parser_ methods.
    parser = new CXMLp((Xmlp)null, sync) {
      public void fireCharacters(String text) {
        parser_fireCharacters(text);
      }
      public void fireStartPrefixMapping(String prefix, String uri) {
        parser_fireStartPrefixMapping(prefix, uri);
      }
      public void fireEndPrefixMapping(String prefix) {
        parser_fireEndPrefixMapping(prefix);
      }
      public void fireIgnorableWhitespace(String text) {
        parser_fireIgnorableWhitespace(text);
      }
      public void fireEvalEntity(String entity, StringBuffer replacementText) {
        parser_fireEvalEntity(entity, replacementText);
      }
      public void fireStartElement(String tagName, String localName, String elementType,
              boolean hasAttributes) {
        parser_fireStartElement(tagName, localName, elementType, hasAttributes);
      }
      public void fireEndElement(String tagName, String localName, String elementType,
              boolean hasAttributes) {
        parser_fireEndElement(tagName, localName, elementType, hasAttributes);
      }
      public void firePI(String text) {
        parser_firePI(text);
      }
      public void fireComment(String text) {
        parser_fireComment(text);
      }
      public void fireSpecialSection(String specialSectionName, String text) {
        parser_fireSpecialSection(specialSectionName, text);
      }
      public void fireMeta(String text) {
        parser_fireMeta(text);
      }
    };
  }

  /* package */ void do_Send() throws TelteTixException {
    setAction(htmlmailerSend);
  }

  /* package */ void do_Interrupt() throws TelteTixException {
    setAction(htmlmailerIdle);
  }

  /* package */ int getAction() {
    return action;
  }

  /* package */ void setAction(int value) throws TelteTixException {
    setHTMLMAction(value);
  }

  private void setHTMLMAction(int value) throws TelteTixException {
    // Setting idle interrupts without the lock or the busy check.
    if (value == htmlmailerIdle) {
      interrupt();
      return;
    }

    synchronized (syncObj) {
      // A send while one is running fails with error 166.
      if (action != htmlmailerIdle) {
        throw new TelteTixException(166);
      }
      restart();
      action = value;
    }

    if (value != htmlmailerSend) {
      return;
    }
      
    // The MIME headers are only for this send; the caller's OtherHeaders come back afterwards.
    String otherHeaders = getOtherHeaders();
    try {
      // Encode alternate components
      altMime.setPartCount(2);
      altMime.setContentType("multipart/alternative");
      altMime.setPartDecodedString(0, messageText.toString().getBytes());
      altMime.setPartEncoding(0, 1);
      altMime.setPartContentType(0, "text/plain");
      altMime.setPartDecodedString(1, messageHTML.toString().getBytes());
      altMime.setPartEncoding(1, 1);
      altMime.setPartContentType(1, "text/html");
      altMime.setAction(4);

      mime.setContentType("multipart/related");
      mime.setPartCount(1 + getImageCount());
      // With no images, the part count is still raised to 2.
      if (mime.getPartCount() < 2) {
        mime.setPartCount(2);
      }
      mime.setPartDecodedString(0, altMime.getMessage());
      // Part 0 carries the alternative's own headers, so its multipart content type goes with it.
      mime.setPartHeaders(0, altMime.getMessageHeaders());

      StringBuffer imageHeaders = new StringBuffer();
      for (int i = 0; i < getImageCount(); i++) {
        mime.setPartDecodedFile(i + 1, getImages(i));
        mime.setPartEncoding(i + 1, 2);
        imageHeaders.setLength(0);
        // The subtype is the text after the last dot, so "logo.png" gives "image/png". The name
        // attribute holds the path as given.
        imageHeaders.append("Content-Type: image/").append(getImages(i).substring(getImages(i).lastIndexOf(".") + 1));
        imageHeaders.append("; name=\"").append(getImages(i)).append("\"").append("\r\n");
        imageHeaders.append("Content-Transfer-Encoding: base64\r\n");
        imageHeaders.append("Content-ID: <").append(getImageIds(i)).append(">").append("\r\n");
        mime.setPartHeaders(i + 1, imageHeaders.toString());
      }
      mime.setAction(4);
      // Add MessageHeaders
      setOtherHeaders(otherHeaders + mime.getMessageHeaders());

      super.setMessageText(new StringBuffer().append("\r\nThis is a message encoded in MIME format.\r\n").append(new String(mime.getMessage())).toString());

      super.setAction(3);
      super.setAction(2);
    } catch (TelteTixException e) {
      if (pendingException == null) {
        pendingException = e;
      }
    }
    finally {
      // The lock covers the reset so another send cannot start while the state is half restored.
      // The pending exception is rethrown itself, not wrapped.
      synchronized (syncObj) {
        altMime.setAction(5);
        mime.setAction(5);
        action = htmlmailerIdle;
        setOtherHeaders(otherHeaders);
        if (pendingException != null) {
          throw pendingException;
        }
      }
    }
  }

  /* package */ int getImageCount() {
    return images.size();
  }

  /* package */ void setImageCount(int value) throws TelteTixException {
    // Vector.setSize truncates or pads with null, so new slots need setImages and setImageIds.
    images.setSize(value);
    imageIds.setSize(value);
  }

  /* package */ String getImageIds(int index) throws TelteTixException {
    // An index outside the list size throws ArrayIndexOutOfBoundsException from Vector.elementAt.
    return (String) imageIds.elementAt(index);
  }

  /* package */ void setImageIds(int index, String value) throws TelteTixException {
    imageIds.setElementAt(value, index);
  }

  /* package */ String getImages(int index) throws TelteTixException {
    return (String) images.elementAt(index);
  }

  /* package */ void setImages(int index, String value) throws TelteTixException {
    images.setElementAt(value, index);
  }

  /* package */ String getMessageHTML() {
    return messageHTML.toString();
  }

  /* package */ void setMessageHTML(String value) throws TelteTixException {
    // Only messageHTML is cleared. In parse mode the callbacks rebuild it and append the derived
    // text to the current messageText.
    messageHTML.setLength(0);
    if (!parseHTML) {
      if (value != null) {
        messageHTML.append(value);
      }
    } else {
      if (value != null) {
        // A null value skips new input, but flush is still called.
        parser.setInputText(value);
      }
      parser.flush();
    }
  }

  /* package */ String getMessageText() {
    return messageText.toString();
  }

  /* package */ void setMessageText(String value) {
    messageText.setLength(0);
    messageText.append((value != null) ? value : "");
  }

  /* package */ boolean getParseHTML() {
    return parseHTML;
  }

  /* package */ void setParseHTML(boolean value) {
    parseHTML = value;
  }

  /* package */ void fireError(TelteTixException ex) {
    if (sink != null) {
      sink.fireError(ex.getCode(), ex.getMessage());
    }
  }

  /* package */ void firePITrail(int trailType, String trailData) {
    if (sink != null) {
      sink.firePITrail(trailType, trailData);
    }
  }

  /* package */ void fireStartTransfer() {
    if (sink != null) {
      sink.fireStartTransfer();
    }
  }

  /* package */ void fireTransfer(int bytesTransferred, byte[] text) {
    // Transfer events are suppressed once an error is pending.
    if ((sink != null) && (pendingException == null)) {
      sink.fireTransfer(bytesTransferred);
    }
  }

  /* package */ void fireEndTransfer() {
    if (sink != null) {
      sink.fireEndTransfer();
    }
  }

  /**
   * wsp starts true when the text already ends in a space or newline, so whitespace split across
   * calls or following a tag break adds nothing. "a \n\tb" gives "a b".
   */
  void parser_fireCharacters(String text) {
    boolean wsp = false;
    if (messageText.length() > 0) {
      char lastChar = messageText.charAt(messageText.length() - 1);
      wsp = lastChar == ' ' || lastChar == '\n';
    }
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '\r':
        case '\n':
        case '\t':
        case ' ':
          // collapse runs of whitespace into a single space
          if (wsp) {
            continue; 
          }
          messageText.append(' ');
          wsp = true;
          break;
        default:
          messageText.append(ch);
          wsp = false;
          break;
      }
    }
    messageHTML.append(text);
  }

  /**
   * Prefix mappings have no effect on either buffer.
   */
  void parser_fireStartPrefixMapping(String prefix, String uri) {
  }

  void parser_fireEndPrefixMapping(String prefix) {
  }

  /**
   * Adds at most one space to the text, only if the text is non-empty and doesn't already end in a
   * space or newline; the raw whitespace still goes to the HTML.
   */
  void parser_fireIgnorableWhitespace(String text) {
    if (messageText.length() > 0) {
      char lastChar = messageText.charAt(messageText.length() - 1);
      if (lastChar != ' ' && lastChar != '\n') {
        messageText.append(' ');
      }
    }
    messageHTML.append(text);
  }

  /**
   * Five named entities become one character each, with nbsp as a plain space. Others return
   * before setLength and are left as they were. setCharAt(0) needs replacementText to hold at
   * least one character.
   */
  void parser_fireEvalEntity(String entity, StringBuffer replacementText) {
    if (entity.equalsIgnoreCase("lt")) {
      replacementText.setCharAt(0, '<');
    } else if (entity.equalsIgnoreCase("gt")) {
      replacementText.setCharAt(0, '>');
    } else if (entity.equalsIgnoreCase("amp")) {
      replacementText.setCharAt(0, '&');
    } else if (entity.equalsIgnoreCase("nbsp")) {
      replacementText.setCharAt(0, ' ');        
    } else if (entity.equalsIgnoreCase("quot")) {
      replacementText.setCharAt(0, '"');
    } else {
      return;
    }
    replacementText.setLength(1);
  }

  void parser_fireStartElement(String tagName, String localName, String elementType,
          boolean hasAttributes) {
    StringBuffer tempBuffer;

    // Tags are rebuilt from elementType, and an attribute with an empty value is written as its
    // bare name.
    messageHTML.append(new StringBuffer().append("<").append(elementType).toString());

    boolean isImg = elementType.equalsIgnoreCase("IMG");        

    for (int i = 0; i < parser.getAttrCount(); i++) {
      String attrName = parser.getAttrName(i);
      messageHTML.append(new StringBuffer().append(" ").append(attrName).toString());
      String attrValue = parser.getAttrValue(i);
      if (attrValue.length() > 0) {
        messageHTML.append("=\"");
        // Local image sources are replaced by a content id reference
        if (isImg && attrName.equalsIgnoreCase("SRC") && attrValue.indexOf("://") == -1) {
          tempBuffer = new StringBuffer();
          // A source listed in images reuses its id if one is set.
          String imageID = images.indexOf(attrValue) == -1 ? null : (String) imageIds.elementAt(images.indexOf(attrValue));
          if (imageID == null) {
            // Letters and digits are kept and other characters become their decimal codes, so
            // "img/a.gif" gives "img47a46gif".
            for (int j = 0; j < attrValue.length(); j++) {
              char character = attrValue.charAt(j);
              if (Character.isLetterOrDigit(character)) {
                tempBuffer.append(character);
              } else {
                tempBuffer.append((int) character);
              }
            }
            imageID = tempBuffer.toString();
            // The generated id is stored only when the source is in the images list.
            int imageIndex = images.indexOf(attrValue);
            if (imageIndex != -1) {
              imageIds.setElementAt(imageID, imageIndex);
            }
          }
          messageHTML.append(new StringBuffer().append("cid:").append(imageID).toString());
        } else {
          messageHTML.append(attrValue);
        }
        messageHTML.append("\"");
      }
    }
    messageHTML.append(">");

    // P adds a blank line to the text; the listed elements add one line break.
    if (elementType.equalsIgnoreCase("P")) {
      messageText.append("\r\n\r\n");
    } else if (elementType.equalsIgnoreCase("BR") || elementType.equalsIgnoreCase("LI") || 
               elementType.equalsIgnoreCase("DT") || elementType.equalsIgnoreCase("DD") || 
               elementType.equalsIgnoreCase("UL") || elementType.equalsIgnoreCase("H")) {
      messageText.append("\r\n");
    }
  }

  void parser_fireEndElement(String tagName, String localName, String elementType,
          boolean hasAttributes) {
    // End tags affect only the HTML; the text gets nothing.
    messageHTML.append(new StringBuffer().append("</").append(elementType).append(">").toString());
  }

  /**
   * Processing instructions, comments, special sections and declarations are copied back into the
   * HTML only.
   */
  void parser_firePI(String text) {
    messageHTML.append(new StringBuffer().append("<?").append(text).append(">").toString());
  }

  void parser_fireComment(String text) {
    messageHTML.append(new StringBuffer().append("<!--").append(text).append("-->").toString());
  }

  void parser_fireSpecialSection(String specialSectionName, String text) {
    messageHTML.append(new StringBuffer().append("<![ ").append(specialSectionName).append(" [").append(text).append("]]>").toString());
  }

  void parser_fireMeta(String text) {
    messageHTML.append(new StringBuffer().append("<!").append(text).append(">").toString());
  }
}
