package teltetix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class CXMLp {

  // Constants
  private static final int FLUSH_TEXT = 0;
  private static final int FLUSH_WHITESPACE = 1;
  private static final int FLUSH_MIXED = 2;
  private static final int FLUSH_MIDTEXT = 3;

  private static final int S_text = 0;
  private static final int S_tag = 1;
  private static final int S_tag_start = 2;
  private static final int S_tag_gap = 3;
  private static final int S_attr = 4;
  private static final int S_attr_gap = 5;
  private static final int S_equals = 6;
  private static final int S_value = 7;
  private static final int S_after_open = 8;
  private static final int S_nl = 9;
  private static final int S_nl_tago = 10;
  private static final int S_squoted = 11;
  private static final int S_dquoted = 12;
  private static final int S_end = 13;
  private static final int S_entity = 14;
  private static final int S_entity_in_value = 15;
  private static final int S_entity_in_squoted = 16;
  private static final int S_entity_in_dquoted = 17;
  private static final int S_junk_tag = 18;
  private static final int S_pre_comment = 19;
  private static final int S_comment = 20;
  private static final int S_pi = 21;
  private static final int S_meta_open = 22;
  private static final int S_meta = 23;
  private static final int S_special_section = 24;
  private static final int S_special_section_id = 25;
  private static final int S_squoted_in_meta = 26;
  private static final int S_dquoted_in_meta = 27;
  private static final int S_markup_in_meta = 28;

  // Flags
  private static final int XMLFLAG_IGNORE_BAD_ATTRIBUTE_PREFIX = 1;
  private static final int XMLFLAG_IGNORE_BAD_ELEMENT_PREFIX = 2;

  private static final boolean EMPTY = true;
  private static final boolean NOT_EMPTY = false;

  private int state;                    // Parsing state
  private char prevChar;                  // Previous char
  private char prevprevChar;              // Previous previous char
  private StringBuffer textBuffer;             // Text for parsing and prods
  private StringBuffer entityBuffer;           // Entity name during production
  private StringBuffer scratchBuffer;          // Scratch area for name-parsing
  private StringBuffer entityValBuffer;        // Entity expansion
  private String currentElement;        // Element currently being parsed
  private String currentAttribute;      // Attr currently being parsed
  private boolean validate;
  private boolean buildDOM;

  private Vector namespaceNames;     // Namespace prefixes
  private Vector namespaceValues;    // Namespace values
  private Vector elementNames;
  private Vector elementToNamespaceIndex;
  private Vector attributeNames;     // Attr names for the current elem
  private Vector attributeNamespaces;
  private Vector attributeValues;

  private Element rElement;         // Root of efficiently-parsed document
  private Element xElement;         // Cursor in XPath traversal

  private String extraNameChars;
  private String extraSpaceChars;
  private int flags;
  private boolean flushOnEOL;
  private int offset;

  private Xmlp sink;

  CXMLp(Xmlp sink, Object owner) {
    validate = false;
    buildDOM = false;
    extraNameChars = "";
    extraSpaceChars = "";
    flags = 0;
    flushOnEOL = true;
    this.sink = sink;
    resetBuffers();
  }

  // Initialize elements which are subject to re-creation after reset method.
  private void resetBuffers() {
    // validate, flags, flushOnEOL, the extra char sets and sink are not touched here and survive a
    // reset.
    state = S_text;
    prevChar = ' ';            // Anything other than '/'
    prevprevChar = ' ';        // Anything other than '-'
    offset = 0;

    textBuffer = new StringBuffer(); // pending text
    entityBuffer = new StringBuffer(); // building up entity name.
    scratchBuffer = new StringBuffer(); // building up string
    entityValBuffer = new StringBuffer(); // building up entity value
    currentElement = "";        // current element.
    currentAttribute = "";      // current attribute.

    namespaceNames = new Vector();         // prefix1,prefix2
    namespaceValues = new Vector();        // NS name 1,NS name 2
    elementNames = new Vector();
    elementToNamespaceIndex = new Vector();
    attributeNames = new Vector();      // Att name 1, att name 2
    attributeNamespaces = new Vector(); // Att NS 1, att NS 2
    attributeValues = new Vector();     // for current elem

    xElement = null;            // These are the two elements
    rElement = null;            // for XPath access.
  }

  /**** Event model methods ****/

  /** Returns a specified attribute value from an element. */
  String do_Attr(String name) throws TelteTixException {

    int idx = attributeNames.indexOf(name);
    if (idx < 0)
      return "";
    return (String) attributeValues.elementAt(idx);
  }

  /** Flushes any remaining text at the end of a parse session. */
  void do_Flush() throws TelteTixException {
    flush();
  }

  /** Processes XML from an input string. */
  void do_Input(String input) throws TelteTixException {
    input(input);
  }

  /** Parses XML from a local file. */
  void do_ParseFile(String fileName) throws TelteTixException {
    InputStreamReader fis = null;
    try {
      // The file is read as UTF-8, XML's default encoding.
      fis = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8);
      char b[] = new char[10000];
      int n = fis.read(b);

      // read returns -1 at end of file, which ends the loop.
      while (n > 0) {
        for (int c = 0; c < n; ++c) {
          put(b[c]);
        }

        n = fis.read(b);
      }
    } catch (IOException ioe) {
      throw new TelteTixException(ioe);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException ioe2) {
        }
      }
    }
  }

  void do_Reset() throws TelteTixException {
    reset();
  }

  /**** Properties ****/

  /** Gets the number of attributes that are attached to an element. */
  int getAttrCount() {

    return attributeNames.size();
  }

  /** Gets the name of the attribute at the given index. */
  String getAttrName(int index) {

    try {
      return (String) attributeNames.elementAt(index);
    } catch (IndexOutOfBoundsException e) {
      return "";
    }
  }

  /** Gets the value of the attribute at the given index. */
  String getAttrValue(int index) {

    try {
      return (String) attributeValues.elementAt(index);
    } catch (IndexOutOfBoundsException e) {
      return "";
    }
  }

  /** Gets the namespace of a given attribute name. */
  String getAttrNamespace(int index) {
    try {
      return (String) attributeNamespaces.elementAt(index);
    } catch (IndexOutOfBoundsException e) {
      return "";
    }
  }

  /** Gets the prefix with which a given attribute name has been declared. */
  String getAttrPrefix(int index) {
    StringBuffer prefix = new StringBuffer();
    StringBuffer uri = new StringBuffer();
    try {
      translateAttributePrefix(getAttrName(index), prefix, uri);
    } catch (TelteTixException e) {
    }
    return prefix.toString();
  }

  /** Gets the number of open elements tracked while validating. */
  int getElementCount() {
    // elementNames is filled only while validating, so this is 0 otherwise.
    return elementNames.size();
  }

  /** Gets the name of the open element at the given index. */
  String getElements(int index) throws TelteTixException {
    try {
      return (String) elementNames.elementAt(index);
    } catch (IndexOutOfBoundsException e) {
      throw new TelteTixException(e);
    }
  }

  /** Gets the number of namespaces in scope. */
  int getNamespaceCount() {
    // Namespaces are recorded only while validating, so this is 0 otherwise.
    return namespaceNames.size();
  }

  /** Gets the namespace associated with a given namespace array of namespaces. */
  String getNamespaces(int index) throws TelteTixException {
    try {
      return (String) namespaceValues.elementAt(index);
    } catch (IndexOutOfBoundsException e) {
      throw new TelteTixException(e);
    }
  }

  /** Gets the prefix associated with a given namespace array of prefixes. */
  String getPrefixes(int index) throws TelteTixException {
    try {
      return (String) namespaceNames.elementAt(index);
    } catch (IndexOutOfBoundsException e) {
      throw new TelteTixException(e);
    }
  }

  /** Determines the non-standard characters to consider part of an XML name. */
  String getExtraNameChars() {

    return extraNameChars;
  }

  void setExtraNameChars(String newExtraNameChars) throws TelteTixException {

    if (newExtraNameChars == null)
      return;

    // Appends to the current set rather than replacing it; null leaves it unchanged.
    extraNameChars = extraNameChars + newExtraNameChars;
  }

  /** Determines non-standard space characters to be skipped by the XML parser. */
  String getExtraSpaceChars() {

    return extraSpaceChars;
  }

  void setExtraSpaceChars(String newExtraSpaceChars) throws TelteTixException {

    if (newExtraSpaceChars == null)
      return;

    extraSpaceChars = extraSpaceChars + newExtraSpaceChars;
  }

  /** Flags that control the behavior of the parser. Values can be combined, e.g. 1 | 2. */
  int getFlags() {

    return flags;
  }

  void setFlags(int newFlags) {

    flags = newFlags;
  }

  /** Determines whether to process text when no markup is encountered. */
  boolean getFlushOnEOL() {

    return flushOnEOL;
  }

  void setFlushOnEOL(boolean newFlushOnEOL) throws TelteTixException {

    flushOnEOL = newFlushOnEOL;
  }

  /**
   * Controls whether the component should parse by populating a DOM-like tree.
   * 
   * Using the component as a DOM-like parse tree is more handy when you really
   * must work with the existing contents of the data in a non-linear way. For
   * linear processing or processing that can be done in a cumulative way for
   * blocks delimited by parse event, please set BuildDOM to false.
   */
  boolean getBuildDOM() {

    return buildDOM;
  }

  void setBuildDOM(boolean newBuildDOM) throws TelteTixException {

    buildDOM = newBuildDOM;
  }

  /**
   * ValidateMode means that the component will validate namespaces and other
   * aspects of the XML.
   */
  boolean getValidate() {

    return validate;
  }

  void setValidate(boolean newValidate) throws TelteTixException {
    validate = newValidate;
  }

  /** Returns the number of characters processed so far. */
  int getOffset() {

    return offset;
  }

  /**
   * Sets the string which should be processed.
   */
  void setInputText(String text) throws TelteTixException {
    int len = text.length();
    for (int i = 0; i < len; ++i) {
      put(text.charAt(i));
    }
  }

  /**
   * Sets the data which should be processed.
   */
  void setInputText(byte[] data) throws TelteTixException {
    for (byte b : data) {
      put((char) b);
    }
  }

  /**
   * Flushes the accumulated text when value is true.
   */
  void setFlushText(boolean value) {
    if (value)
      flushText(FLUSH_TEXT);
  }

  /**
   * Optionally flushes the accumulated text, and resets the component to its
   * initial state.
   */
  void setResetText(boolean value) {
    if (value)
      flushText(FLUSH_TEXT);
    // When value is false, pending text is dropped without being reported.
    resetBuffers();
  }

  /*** XML Push API ***/

  /** Processes XML from an input string. */
  void input(String str) throws TelteTixException {
    int len = str.length();
    for (int i = 0; i < len; ++i) {
      put(str.charAt(i));
    }
  }

  /** Resets the parser to its initial state. */
  void reset() {
    flushText(FLUSH_TEXT);
    resetBuffers();
  }

  /** Flushes any remaining text at the end of a parse session. */
  void flush() throws TelteTixException {
    flushText(FLUSH_TEXT);
    // While validating, elements still open at the end fail with 206, after pending text has been
    // delivered.
    if (validate && elementNames.size() > 0) {
      throw new TelteTixException(206);
    }
  }

  /*** XPath API ***/

  /** Gets the number of children that are attached to an element. */
  int getXChildren() {
    if (xElement == null)
      return 0;
    return xElement.children.size();
  }

  /** Gets the name of the current XPath element. */
  String getXElement() {
    if (xElement == null)
      return "";
    return xElement.name;
  }

  /**
   * Gets the namespace associated with the XElement property.
   */
  String getXNamespace() {
    if (xElement == null)
      return "";

    StringBuffer localName = new StringBuffer();
    StringBuffer uri = new StringBuffer();
    try {
      translateElementPrefix(xElement.name, localName, uri);
    } catch (TelteTixException e) {
      return "";
    }
    return uri.toString();
  }

  /** Returns the name of the XPath parent element. */
  String getXParent() {
    if (xElement == null || xElement.parent == null)
      return "";
    return xElement.parent.name;
  }

  /**
   * Gets the prefix of the current XPath element's name.
   */
  String getXPrefix() {
    String name = getXElement();
    return name.substring(0, Math.max(0, name.indexOf(':')));
  }

  /** Gets the text data (if any) of a given XPath element. */
  String getXText() {
    if (xElement == null) {
      return "";
    }
    return xElement.text.toString();
  }

  /** The XPath reference to the current XPath element. */
  String getXPath() {
    if (xElement == null)
      return "";

    String ret = "";
    Element e = xElement;
    while (e != null) {
      ret = "/" + e.name + ret;
      e = e.parent;
    }
    return ret;
  }

  void setXPath(String newXPath) throws TelteTixException {
    if (newXPath == null || newXPath.equals("") || newXPath.equals("."))
      return;
    if (rElement == null) {
      throw new TelteTixException(210);
    }

    // StringTokenizer drops empty tokens, so "//" or a trailing "/" adds no step.
    StringTokenizer st = new StringTokenizer(newXPath, "/");
    boolean first = false;
    // An absolute path, or the first navigation, starts at the root, and its first token must name
    // the root.
    if (newXPath.startsWith("/") || xElement == null) {
      /* Traverse from the root */
      xElement = rElement;
      first = true;
    }
    while (st.hasMoreTokens()) {
      locate(st.nextToken(), first);
      first = false; // Reset (in case of loop)
    }

    // From here the attribute accessors read the selected element's own vectors.
    attributeNames = xElement.attributeNames;
    attributeValues = xElement.attributeValues;
    attributeNamespaces = xElement.attributeNamespaces;
  }

  // Throws an exception if the token cannot be found. Private method.
  private void locate(String token, boolean abs) throws TelteTixException {
    if (token.equals("..")) {
      // ".." at the root stays on the root.
      if (xElement.parent != null) {
        xElement = xElement.parent;
      }
      return;
    }

    // Truncate token of root name in case of absolute traversal.
    if (abs) {
      // The root name may be given with or without its prefix; a token equal to it leaves the
      // cursor on the root.
      if (token.startsWith(xElement.name)) {
        token = token.substring(xElement.name.length());
      } else if (token.startsWith(xElement.nameSansPrefix)) {
        token = token.substring(xElement.nameSansPrefix.length());
      } else {
        throw new TelteTixException(207);
      }

      // Was the last token?
      if (token.length() == 0) {
        return;
      }
    }

    // Search by child name.
    int idx = xElement.childrenNames.indexOf(token);
    if (idx != -1) {
      xElement = (Element) xElement.children.elementAt(idx);
      return;
    }

    // Search by child name, sans-prefix.
    idx = xElement.childrenNamesSansPrefix.indexOf(token);
    if (idx != -1) {
      xElement = (Element) xElement.children.elementAt(idx);
      return;
    }

    if (token.endsWith("]")) {
      int ind = token.indexOf("[");
      if (ind == -1) {
        throw new TelteTixException(207);
      }

      // The bracket number is 1-based: "[1]" selects the first child, "b[2]" the second child
      // named b. Non-numeric content throws NumberFormatException.
      String name = token.substring(0, ind);
      int num = Integer.parseInt(token.substring(ind + 1, token.length() - 1));
      for (int i = 0; i < xElement.children.size(); i++) {
        if ((ind == 0 || name.equals(xElement.childrenNames.elementAt(i))
            || name.equals(xElement.childrenNamesSansPrefix.elementAt(i))) && --num == 0) {
          xElement = (Element) xElement.children.elementAt(i);
          return;
        }
      }
    }

    throw new TelteTixException(207);
  }

  // Bottom line parsing methods and functions. Private functions and methods.

  private boolean isSpaceChar(char c) {
    return (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f'
        || extraSpaceChars.indexOf(c) != -1);
  }

  private boolean isNameChar(char c) {
    return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
        || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_' || c == ':' || extraNameChars
        .indexOf(c) != -1);
  }

  /**
   * extraNameChars is not consulted here.
   */
  private boolean isStartNameChar(char c) {
    return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == ':');
  }

  private boolean isInterestingElement(StringBuffer tsb) {
    // Every element is currently of interest.
    return true;
  }

  private void prodText(char c) {
    textBuffer.append(c);
  }

  private void prodText(String s) {
    textBuffer.append(s);
  }

  private void flushText(int flush) {
    if (textBuffer.length() == 0)
      return;

    switch (flush) {
    case FLUSH_TEXT:
      String s = textBuffer.toString();
      fireCharacters(s);
      if (buildDOM && rElement != null)
        rElement.text.append(s);
      break;

    // Ignorable whitespace is never appended to the DOM text.
    case FLUSH_WHITESPACE:
      fireIgnorableWhitespace(textBuffer.toString());
      break;

    case FLUSH_MIXED:
      // Fire the non-ws and ws separately.
      int i = textBuffer.length();
      // Scan back past trailing whitespace. For "abc \n", i ends at 3, so "abc" is fired as
      // characters and " \n" as ignorable whitespace; all-whitespace text gives i = 0 and only
      // whitespace is fired.
      while (i > 0) {
        if (!isSpaceChar(textBuffer.charAt(--i))) {
          ++i;
          break;
        }
      }

      if (i > 0) {
        s = textBuffer.toString().substring(0, i);
        fireCharacters(s);
        if (buildDOM && rElement != null)
          rElement.text.append(s);
      }

      if (i < textBuffer.length()) {
        fireIgnorableWhitespace(textBuffer.toString().substring(i));
      }
      break;

    case FLUSH_MIDTEXT:
      // Trailing whitespace stays buffered for the next flush
      i = textBuffer.length();
      while (i > 0) {
        if (!isSpaceChar(textBuffer.charAt(--i))) {
          ++i;
          break;
        }
      }

      if (i > 0) {
        s = textBuffer.toString().substring(0, i);
        fireCharacters(s);
        if (buildDOM && rElement != null)
          rElement.text.append(s);
      }

      // Returns before setLength(0) so the kept trailing whitespace survives. If a tag follows,
      // FLUSH_MIXED reports it as ignorable whitespace; if text follows, it joins that text.
      textBuffer = new StringBuffer(textBuffer.toString().substring(i));
      return;
    }

    textBuffer.setLength(0);
  }

  // Builds "&" plus the entity name (and ';' when present) as the entity
  // value and reports it to the sink.
  private void prodEntity(char c) {
    // Pending text is reported before the entity event so events keep document order.
    flushText(FLUSH_TEXT);
    entityValBuffer.setLength(0);
    entityValBuffer.append('&');
    entityValBuffer.append(entityBuffer.toString());

    if (c == ';') {
      entityValBuffer.append(c);
    }
    fireEvalEntity(entityBuffer.toString(), entityValBuffer);
    entityBuffer.setLength(0);
  }

  private void prodElementName() {
    flushText(FLUSH_TEXT);
    currentElement = scratchBuffer.toString();
    scratchBuffer.setLength(0);
    currentAttribute = "";

    if (validate) {
      int lastNamespaceIndex = -1;

      // Inherit the namespace index of the enclosing element, or -1 at the
      // top level.
      try {
        lastNamespaceIndex = ((Index) elementToNamespaceIndex.lastElement())
            .value();
      } catch (NoSuchElementException e) {
      }
      elementNames.addElement(currentElement);
      // The pushed Index starts at the enclosing element's value and is incremented once per xmlns
      // attribute of this element.
      elementToNamespaceIndex.addElement(new Index(lastNamespaceIndex));
    }
  }

  private void prodAttributeName() {
    currentAttribute = scratchBuffer.toString();
    scratchBuffer.setLength(0);
  }

  private void prodAttributeValue() {
    // When validating, "xmlns" attributes declare namespace prefixes;
    // everything else is recorded as an attribute of the current element.

    if (validate && currentAttribute.startsWith("xmlns")) {
      int offs = "xmlns".length();
      try {
        // A plain "xmlns" has no char at offs, so offs stays 5 and the prefix is "" (default
        // namespace); "xmlns:a" gives "a".
        if (currentAttribute.charAt(offs) == ':') {
          ++offs;
        }
      } catch (IndexOutOfBoundsException e) {
      }

      String attPrefix = currentAttribute.substring(offs);
      String value = scratchBuffer.toString();

      if (validate) {
        namespaceNames.addElement(attPrefix);
        namespaceValues.addElement(value);
        ((Index) elementToNamespaceIndex.lastElement()).increment();
      }

      fireStartPrefixMapping(attPrefix, value);
    } else {
      // Record the attribute for the current element.
      attributeNames.addElement(currentAttribute);
      StringBuffer prefix = new StringBuffer();
      StringBuffer uri = new StringBuffer();
      try {
        translateAttributePrefix(currentAttribute, prefix, uri);
      } catch (TelteTixException e) {
      }
      attributeNamespaces.addElement(uri.toString());
      attributeValues.addElement(scratchBuffer.toString());
    }

    currentAttribute = "";
    scratchBuffer.setLength(0);
  }

  /**
   * prodStartElement clears currentElement and prodEndElement reads the name from scratchBuffer,
   * so the name is copied there first and start must come before end.
   */
  private void prodEmptyElement() throws TelteTixException {
    scratchBuffer.setLength(0);
    scratchBuffer.append(currentElement);
    prodStartElement(EMPTY);
    prodEndElement(EMPTY);
  }

  private void prodStartElement(boolean empty) throws TelteTixException {
    StringBuffer currentElementLocalName = new StringBuffer();
    StringBuffer currentElementNamespace = new StringBuffer();
    translateElementPrefix(currentElement, currentElementLocalName,
        currentElementNamespace);

    fireStartElement(currentElementNamespace.toString(),
        currentElementLocalName.toString(), currentElement, empty);

    // rElement is the open element while parsing. The new Element takes the current attribute
    // vectors, which are replaced below so it keeps them.
    if (buildDOM) {
      rElement = new Element(rElement, currentElement,
          currentElementLocalName.toString(), attributeNames,
          attributeNamespaces, attributeValues);
    }

    attributeNames = new Vector();
    attributeNamespaces = new Vector();
    attributeValues = new Vector();
    currentElement = "";
  }

  private void prodEndElement(boolean empty) throws TelteTixException {
    // Text is flushed before the DOM cursor moves up, so it lands on the element being closed.
    flushText(FLUSH_TEXT);
    String endName = scratchBuffer.toString();

    StringBuffer endNameLocalName = new StringBuffer();
    StringBuffer endNameNamespace = new StringBuffer();

    if (validate)
      translateElementPrefix(endName, endNameLocalName, endNameNamespace);
    fireEndElement(endNameNamespace.toString(), endNameLocalName.toString(),
        endName, empty);

    // A closed element is attached to its parent only now. The root has no parent, so rElement
    // stays on the root after the document ends, which is where setXPath starts.
    if (buildDOM) {
      if (rElement.parent != null) {
        rElement.parent.children.addElement(rElement);
        rElement.parent.childrenNames.addElement(rElement.name);
        rElement.parent.childrenNamesSansPrefix
            .addElement(rElement.nameSansPrefix);
        rElement = rElement.parent;
      }
    }

    if (validate) {
      // While validating, each end tag must match the innermost open name, or error 10201 is
      // thrown.
      if (elementNames.isEmpty()
          || !endName.equals(elementNames.lastElement())) {
        throw new TelteTixException(10201);
      }

      elementToNamespaceIndex.setSize(elementToNamespaceIndex.size() - 1);
      elementNames.setSize(elementNames.size() - 1);

      // Drop the namespace declarations that went out of scope.
      int s = namespaceValues.size();
      // Each open element's Index holds the position of the last namespace declaration visible
      // inside it, so every entry above the parent's value was declared by the element just
      // closed. Example: root declares two prefixes (value 1) and a child declares one more (value
      // 2); on closing the child the parent's value is 1, n is 2, s is 3, and one mapping is
      // ended.
      int n = elementToNamespaceIndex.isEmpty() ? 0
          : (((Index) elementToNamespaceIndex.lastElement()).value() + 1);

      while (s > n) {
        String prefix = namespaceNames.lastElement().toString();
        fireEndPrefixMapping(prefix);
        --s;
        namespaceNames.setSize(s);
        namespaceValues.setSize(s);
      }
    }

    scratchBuffer.setLength(0);
  }

  private void prodComment() {
    flushText(FLUSH_TEXT);
    fireComment(scratchBuffer.toString());
    scratchBuffer.setLength(0);
  }

  private void prodPI() {
    flushText(FLUSH_TEXT);
    firePI(scratchBuffer.toString());
    scratchBuffer.setLength(0);
  }

  private void prodMeta() {
    flushText(FLUSH_TEXT);
    fireMeta(scratchBuffer.toString());
    scratchBuffer.setLength(0);
  }

  private void prodSpecialSection() {
    fireSpecialSection(scratchBuffer.toString(), textBuffer.toString());
    scratchBuffer.setLength(0);
    textBuffer.setLength(0);
  }

  private void prodWhitespace() {
    fireIgnorableWhitespace("");
  }

  void translateElementPrefix(String e, StringBuffer localName,
      StringBuffer uri) throws TelteTixException {
    int i = e.indexOf(':');
    localName.append(e.substring(i + 1));

    // An unprefixed name looks up the "" prefix, which only a plain xmlns attribute registers;
    // without one it has no namespace. lastIndexOf picks the innermost declaration when a prefix
    // is redeclared. Example: "a:b" gives local name "b" and prefix "a".
    String prefix = (i > 0) ? e.substring(0, i) : "";
    int namespaceIndex = namespaceNames.lastIndexOf(prefix);
    if (namespaceIndex < 0 && i > 0 && validate) {
      // With this bit set a missing prefix is ignored; otherwise it is reported through fireError.
      // Either way uri stays empty.
      if (0 == (flags & XMLFLAG_IGNORE_BAD_ELEMENT_PREFIX)) {
        fireError(new TelteTixException(202));
      }
    } else if (namespaceIndex >= 0) {
      uri.append((String) namespaceValues.elementAt(namespaceIndex));
    }
  }

  int translateAttributePrefix(String e, StringBuffer ps, StringBuffer uris)
      throws TelteTixException {

    int i = e.indexOf(':');
    // Unprefixed attributes get no namespace; ps and uris stay empty.
    if (i == -1)
      return -1;

    String prefix = e.substring(0, i);
    int ind = namespaceNames.lastIndexOf(prefix);
    if (ind < 0 && validate) { // Didn't find the prefix
      // Same rule as for elements, with code 203.
      if (0 == (flags & XMLFLAG_IGNORE_BAD_ATTRIBUTE_PREFIX)) {
        fireError(new TelteTixException(203));
      }
    } else if (ind >= 0) {
      uris.append((String) namespaceValues.elementAt(ind));
      ps.append(prefix);
    }

    return ind;
  }

  /*** XML Parsing Core ***/
  private void put(char c) throws TelteTixException {
    ++offset;

    switch (state) {
    // Whitespace right after a '>' is buffered and reported as ignorable whitespace once something
    // else arrives. There is no break, so that character is then handled as text.
    case S_after_open:
      if (isSpaceChar(c)) {
        prodText(c);
        break;
      }
      flushText(FLUSH_WHITESPACE);
      state = S_text;

    case S_text:

      switch (c) {
      case '&':
        entityBuffer.setLength(0);
        state = S_entity;
        break;

      case '\n':
        prodText(c);
        // With flushOnEOL, text up to each newline is delivered at once, except its trailing
        // whitespace.
        if (flushOnEOL)
          flushText(FLUSH_MIDTEXT);
        break;

      case '<':
        // Passes out the (mixed) text so
        // any further character buffering
        // should refer to the tag itself.
        flushText(FLUSH_MIXED);
        scratchBuffer.setLength(0);
        state = S_tag_start;
        break;

      default:
        prodText(c);
        break;

      }
      break; // S_text case.

    // While validating, a '<' not followed by a name char, '/', '?' or '!' stays literal text, as
    // in "a < b". Otherwise control falls through to S_tag with the same char, and prevChar is
    // still '<', which the end-tag check relies on.
    case S_tag_start:
      if (!(validate) || isNameChar(c) || c == '/' || c == '?' || c == '!')
        state = S_tag;
      else {
        prodText('<');
        state = S_text;
        put(c); // N.B: reprocess the character as a text event.
        // Return rather than break: the recursive call has already updated prevChar and
        // prevprevChar, and falling through would shift c into both and upset the "/>", "-->" and
        // "]]>" checks.
        return;
      }

    case S_tag:

      if (isNameChar(c)) {
        scratchBuffer.append(c);
        break;
      }

      if (c == '!') {
        scratchBuffer.setLength(0);
        flushText(FLUSH_TEXT);
        state = S_meta_open;
        break;
      }

      if (c == '?') {
        scratchBuffer.setLength(0);
        flushText(FLUSH_TEXT);
        state = S_pi;
        break;
      }

      // A '/' right after '<' starts an end tag. A '/' after the name goes through prodElementName
      // to S_tag_gap, where the following '>' sees prevChar '/' and reports an empty element.
      if (c == '/' && prevChar == '<') {
        state = S_end;
        break;
      }

      if (!isInterestingElement(scratchBuffer)) {
        prodText('<');
        prodText(scratchBuffer.toString());
        state = S_text;
        put(c); // N.B : reprocess the char.
        return;
      }

      prodElementName();

      if (c == '>') {
        if (prevChar == '/') {
          prodEmptyElement();
        } else {
          prodStartElement(NOT_EMPTY);
        }
        state = S_after_open;
        break;
      }

      state = S_tag_gap;

      break;

    case S_tag_gap:
      // Skipping '/' keeps it in prevChar, so "<a />" is recognised as empty at '>'.
      if (isSpaceChar(c) || c == '/') {
        break; // In case there's a separating slash
      }

      if (c == '>') {
        if (prevChar == '/') {
          prodEmptyElement();
        } else {
          prodStartElement(NOT_EMPTY);
        }
        state = S_after_open;
        break;
      }

      scratchBuffer.append(c);
      state = S_attr;
      break;

    case S_attr:
      if (isSpaceChar(c) || c == '>' || c == '=' || c == '/') {
        prodAttributeName();

        if (isSpaceChar(c)) {
          state = S_attr_gap;
          break;
        }

        // A name with no '=' is stored with an empty value, since scratchBuffer was just cleared.
        if (c != '=') { // In case of attr without value
          prodAttributeValue();
        }

        if (c == '>') {
          if (prevChar == '/') {
            prodEmptyElement();
          } else {
            prodStartElement(NOT_EMPTY);
          }
          state = S_after_open;
          break;
        }

        state = (c == '=') ? S_equals : S_tag_gap;
        break;
      }

      scratchBuffer.append(c);
      break;

    case S_attr_gap:
      if (isSpaceChar(c))
        break;
      switch (c) {
      case '=':
        state = S_equals;
        break;

      case '/':
        prodAttributeValue(); // Attribute with no value before "/>"
        state = S_tag_gap;
        break;

      case '>':
        prodAttributeValue(); // Att with empty value
        if (prevChar == '/') {
          prodEmptyElement();
        } else {
          prodStartElement(NOT_EMPTY);
        }
        state = S_after_open;
        break;

      default:
        prodAttributeValue(); // Attribute with no value
        scratchBuffer.append(c); // Re-process as new att
        state = S_attr;
        break;
      }
      break;

    case S_equals:
      if (isSpaceChar(c)) {
        // While validating, space after '=' is error 204; otherwise it is skipped, so a= 'x' is
        // accepted.
        if (validate) {
          throw new TelteTixException(204);
        }
        break;
      }

      switch (c) {
      case '\'':
        state = S_squoted;
        break;

      case '"':
        state = S_dquoted;
        break;

      case '&':
        entityBuffer.setLength(0);
        state = S_entity_in_value;
        break;

      case '>':
        if (validate) {
          throw new TelteTixException(204);
        }
        prodAttributeValue();
        if (prevChar == '/') {
          prodEmptyElement();
        } else {
          prodStartElement(NOT_EMPTY);
        }
        state = S_after_open;
        break;

      default:
        scratchBuffer.append(c);
        // Unquoted values are accepted and end at whitespace or '>'.
        state = S_value;
        break;
      }
      break;

    case S_value:
      if (c == '&') {
        entityBuffer.setLength(0);
        state = S_entity_in_value;
        break;
      }
      if (isSpaceChar(c) || c == '>') {

        // There was a slash before the end tag
        if (c == '>' && prevChar == '/') {
          // An unquoted value directly followed by "/>" has absorbed the slash: a=b/> collects
          // "b/", trimmed here to "b".
          scratchBuffer.setLength(scratchBuffer.length() - 1);
        }

        prodAttributeValue();

        if (c == '>') {
          if (prevChar == '/') {
            prodEmptyElement();
          } else {
            prodStartElement(NOT_EMPTY);
          }
          state = S_after_open;
          break;
        }

        state = S_tag_gap;
        break;
      }
      scratchBuffer.append(c);
      break;

    case S_squoted:
      if (c == '\'') {
        prodAttributeValue();
        state = S_tag_gap;
        break;
      } else if (c == '&') {
        entityBuffer.setLength(0);
        state = S_entity_in_squoted;
        break;
      }
      scratchBuffer.append(c);
      break;

    case S_dquoted:
      if (c == '"') {
        prodAttributeValue();
        state = S_tag_gap;
        break;
      } else if (c == '&') {
        entityBuffer.setLength(0);
        state = S_entity_in_dquoted;
        break;
      }
      scratchBuffer.append(c);
      break;

    case S_end:
      if (isNameChar(c)) {
        scratchBuffer.append(c);
        break;
      }

      if (!isInterestingElement(scratchBuffer)) {
        prodText("</");
        prodText(scratchBuffer.toString());
        state = S_text;
        put(c); // N.B : reprocess the char.
        return;
      }

      prodEndElement(NOT_EMPTY);
      // Anything between the end-tag name and '>' goes to S_junk_tag, which throws 204 while
      // validating and otherwise skips up to '>' and resumes in S_text.
      state = (c != '>') ? S_junk_tag : S_after_open;
      break;

    case S_entity:
      if (!isNameChar(c) && c != '#') {
        // "&amp;" fires EvalEntity("amp", "&amp;"), and the same raw reference goes into the text.
        // Without ';', "&amp " gives "&amp" and the space is reprocessed.
        prodEntity(c);
        prodText(entityValBuffer.toString());
        state = S_text;

        // A ';' is already part of the value, so it is consumed; any other terminator is handled
        // again in the outer state.
        if (c != ';') { // prohibit repeated processing
          put(c); // N.B.: Reprocess the closing char.
          return;
        }
        break;
      }
      entityBuffer.append(c);
      break;

    case S_entity_in_value:
      if (!isNameChar(c) && c != '#') {
        prodEntity(c);
        scratchBuffer.append(entityValBuffer);
        state = S_value;

        if (c != ';') { // prohibit repeated processing
          put(c); // N.B.: Reprocess the closing char.
          return;
        }
        break;
      }
      entityBuffer.append(c);
      break;

    case S_entity_in_squoted:
      if (!isNameChar(c) && c != '#') {
        prodEntity(c);

        scratchBuffer.append(entityValBuffer);
        state = S_squoted;

        if (c != ';') { // prohibit repeated processing
          put(c); // N.B.: Reprocess the closing char.
          return;
        }
        break;
      }
      entityBuffer.append(c);
      break;

    case S_entity_in_dquoted:
      if (!isNameChar(c) && c != '#') {
        prodEntity(c);
        scratchBuffer.append(entityValBuffer);
        state = S_dquoted;

        if (c != ';') { // prohibit repeated processing
          put(c); // N.B.: Reprocess the closing char.
          return;
        }
        break;
      }
      entityBuffer.append(c);
      break;

    case S_junk_tag:
      if (validate) {
        throw new TelteTixException(204);
      }
      if (c == '>')
        state = S_text;
      break;

    case S_pre_comment:
      if (c == '-') {
        scratchBuffer.setLength(0);
        state = S_comment;
        break;
      }
      state = S_meta;
      scratchBuffer.append(c);
      break;

    case S_comment:
      if (c != '>' || prevChar != '-' || prevprevChar != '-') {
        scratchBuffer.append(c);
        break;
      }
      // The two dashes of "-->" were appended before '>' arrived; removing them leaves only the
      // body, so "<!--x-->" yields "x".
      scratchBuffer.setLength(scratchBuffer.length() - 2);
      prodComment();
      state = S_after_open;
      break;

    case S_pi:
      if (c != '>' || prevChar != '?') {
        scratchBuffer.append(c);
        break;
      }
      // Drops the '?' of "?>", so "<?xml v?>" reports "xml v".
      scratchBuffer.setLength(scratchBuffer.length() - 1);
      prodPI();
      state = S_after_open;
      break;

    case S_meta_open:
      if (c == '[') {
        state = S_special_section_id;
        break;
      }
      if (c == '-') {
        scratchBuffer.append(c);
        state = S_pre_comment;
        break;
      }
      state = S_meta;
      scratchBuffer.append(c);
      break;

    case S_meta:

      if (c == '>') {
        state = S_after_open;
        prodMeta();
        break;
      }

      // Inside [...] or quotes a '>' does not end the declaration, so an internal subset stays in
      // one meta event. Nesting is not tracked.
      if (c == '[') {
        state = S_markup_in_meta;
      } else if (c == '"') {
        state = S_dquoted_in_meta;
      } else if (c == '\'') {
        state = S_squoted_in_meta;
      }

      scratchBuffer.append(c);
      break;

    case S_special_section:
      if (c != '>' || prevChar != ']' || prevprevChar != ']') {
        textBuffer.append(c);
        break;
      }
      // Drops "]]", so "<![CDATA[x]]>" reports qualifier "CDATA" and data "x". The data collects
      // in textBuffer, which the flushes at '<' and '!' left empty.
      textBuffer.setLength(textBuffer.length() - 2);
      prodSpecialSection();
      // The section ends in S_text, not S_after_open, so whitespace after it counts as regular
      // text.
      state = S_text;
      break;

    case S_special_section_id:
      if (c == '[') {
        state = S_special_section;
      } else if (!isSpaceChar(c)) {
        scratchBuffer.append(c);
      }
      break;

    case S_squoted_in_meta:
      if (c == '\'')
        state = S_meta;
      scratchBuffer.append(c);
      break;

    case S_dquoted_in_meta:
      if (c == '"')
        state = S_meta;
      scratchBuffer.append(c);
      break;

    case S_markup_in_meta:
      if (c == ']')
        state = S_meta;
      scratchBuffer.append(c);
      break;

    default:
      break;
    }

    // These two chars drive the closing checks: '<' before '/' for end tags, '/' before '>' for
    // empty elements, "--" before '>' for comments, '?' for PIs and "]]" for special sections. The
    // ' ' values set in resetBuffers keep the first characters from matching.
    prevprevChar = prevChar;
    prevChar = c;
  }

  void fireCharacters(String text) {
    if (sink != null) {
      // getBytes uses the platform default charset.
      sink.fireCharacters(text.getBytes());
    }
  }

  void fireStartPrefixMapping(String prefix, String uri) {
    if (sink != null) {
      sink.fireStartPrefixMapping(prefix, uri);
    }
  }

  void fireEndPrefixMapping(String prefix) {
    if (sink != null) {
      sink.fireEndPrefixMapping(prefix);
    }
  }

  void fireIgnorableWhitespace(String text) {
    if (sink != null) {
      sink.fireIgnorableWhitespace(text);
    }
  }

  void fireEvalEntity(String entityName, StringBuffer entityValue) {
    if (sink != null) {
      sink.fireEvalEntity(entityName, entityValue.toString());
    }
  }

  void fireStartElement(String namespaceUri, String localName, String qName,
      boolean isEmpty) {
    if (sink != null) {
      sink.fireStartElement(namespaceUri, localName, qName, isEmpty);
    }
  }

  void fireEndElement(String namespaceUri, String localName, String qName,
      boolean isEmpty) {
    if (sink != null) {
      sink.fireEndElement(namespaceUri, localName, qName, isEmpty);
    }
  }

  void firePI(String text) {
    if (sink != null) {
      sink.firePI(text);
    }
  }

  void fireComment(String text) {
    if (sink != null) {
      sink.fireComment(text);
    }
  }

  void fireSpecialSection(String qualifier, String data) {
    if (sink != null) {
      sink.fireSpecialSection(qualifier, data);
    }
  }

  void fireMeta(String data) {
    if (sink != null) {
      sink.fireMeta(data);
    }
  }

  void fireError(TelteTixException descriptor) {
    if (sink == null || descriptor == null) {
      return;
    }
    sink.fireError(descriptor.getCode(), descriptor.getMessage());
  }

}
