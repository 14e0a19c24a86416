/*
 * Compiles an LDAP text filter such as (&(cn=a*)(sn=b)) into an encoded CAsn, built on the first
 * getAsn call. buildAsnFilter reads the opening '(' and the operator byte. For '&', '|' or '!' it
 * cuts out each parenthesised sub-filter with getNextLdapFilter and encodes it recursively as a
 * child LdapFilter that shares the same byte array. Any other byte hands the text to
 * buildAsnSimpleFilter for a single attribute test. Malformed or truncated text raises
 * TelteTixException 335, including any scan that runs past the end of the array.
 */
package teltetix;

import java.io.ByteArrayOutputStream;

class LdapFilter {

  private static final char andTag = '&';
  private static final char orTag = '|';
  private static final char notTag = '!';
  private static final char starTag = '*';
  private static final char approxTag = '~';
  private static final char equalTag = '=';
  private static final char greaterTag = '>';
  private static final char lessTag = '<';
  private static final char openParTag = '(';
  private static final char closeParTag = ')';
  private static final char escTag = '\\';

  /**
   * Context tags of the LDAP Filter choice (presence is primitive); the last three tag the parts of
   * a substrings match.
   */
  private static final int andType = 0xa0;
  private static final int orType = 0xa1;
  private static final int notType = 0xa2;
  private static final int equalityMatchType = 0xa3;
  private static final int substringsType = 0xa4;
  private static final int greaterOrEqualType = 0xa5;
  private static final int lessOrEqualType = 0xa6;
  private static final int presentType = 0x87;
  private static final int approxMatchType = 0xa8;
  private static final int initialType = 0x80;
  private static final int anyType = 0x81;
  private static final int finalType = 0x82;


  /**
   * Shared by every child LdapFilter made for its sub-filters. Each instance keeps its own index
   * into it.
   */
  private byte[] textFilter;
  /**
   * The read position only moves forward, which is why getAsn builds once and then returns the
   * stored asnFilter.
   */
  private int index;
  private CAsn asnFilter = null;

  LdapFilter(byte[] _textFilter, int _index) {
    textFilter = _textFilter;
    index = _index;
  }

  /**
   * Returns the sub-filter starting at index, or null when the byte there is not '(' (for example,
   * the ')' closing an enclosing '&' or '|'). It moves index past the matching ')'. For
   * (a=b)(c=d), the depth goes to 1 and back to 0, and index stops on the second '('.
   */
  private LdapFilter getNextLdapFilter() throws TelteTixException {
    int initPos;
    int pOpen = 0;
    initPos = index;

    if (textFilter[index] != openParTag)
      return null;
    do {
      if (index >= textFilter.length)
        throw new TelteTixException(335);

      switch ((char)textFilter[index++]) {
      case openParTag:
        pOpen++;
        break;
      case closeParTag:
        pOpen--;
        break;
      // The byte after a backslash is skipped, so an escaped parenthesis does not change the depth
      // count.
      case escTag:
        index++;
        break;
      default:
        break;
      }
    } while (pOpen != 0);
    return new LdapFilter(textFilter, initPos);
  }

  /**
   * Expects index on the attribute's first byte, just after '('. It scans to '=' and uses the byte
   * before it to pick the match type.
   */
  private CAsn buildAsnSimpleFilter() throws TelteTixException {
    int initPos = index;
    CAsn item = new CAsn();
    CAsn simpleFilter = null;

    try {
      while (textFilter[index] != equalTag)
        index++;
      int ModType;
      switch ((char)textFilter[index - 1]) {
      case approxTag:
        ModType = approxMatchType;
        break;
      case lessTag:
        ModType = lessOrEqualType;
        break;
      case greaterTag:
        ModType = greaterOrEqualType;
        break;
      default:
        // A leading '*' means presence. If more value follows, the loop below turns it into
        // substrings without an initial part.
        ModType =
          ((char)textFilter[index + 1] == starTag)
            ? presentType
            : equalityMatchType;
        break;
      }
      // The attribute ends before the '~', '<' or '>' of those matches.
      int attrLen = index - initPos - (ModType == equalityMatchType || ModType == presentType ? 0 : 1);
      // For cn>=5 with initPos 0, '=' is at 3, so attrLen is 3 - 0 - 1 = 2, giving cn. For cn=x,
      // '=' is at 2, so attrLen is 2.
      byte[] attr = new byte[attrLen];
      System.arraycopy(textFilter, initPos, attr, 0, attrLen);
      item.appendStr(attr);
      index++;
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      // Collects value bytes until ')', and each '*' closes the pending piece. For cn=*ab*cd), the
      // first '*' switches presence to substrings with no initial part, the second '*' emits ab as
      // an any part, and ')' emits cd as the final part.
      for (; ; ) {
        byte b = textFilter[index++];
        if (b == starTag) {
          // A lone '*' before ')' stays a presence test.
          if (ModType == presentType && textFilter[index] == closeParTag)
            continue;
          if (ModType == equalityMatchType || ModType == presentType) {
            ModType = substringsType;
            simpleFilter = new CAsn();
            // A leading '*' leaves no initial part, as a trailing one leaves no final part.
            if (data.size() > 0)
              simpleFilter.appendStr(data.toByteArray(), initialType);
          }
          else if (ModType == substringsType)
            simpleFilter.appendStr(data.toByteArray(), anyType);
          else
            throw new TelteTixException(335);
          // A fresh buffer makes the next piece hold only the bytes after this '*'.
          data = new ByteArrayOutputStream();
        } else if (b == closeParTag) {
          if (ModType == presentType) {
            // Presence is the bare attribute under its own tag.
            item = new CAsn();
            item.appendStr(attr, ModType);
            break;
          }
          else if (ModType == substringsType) {
            byte[] items = data.toByteArray();
            if (items.length > 0)
              simpleFilter.appendStr(items, finalType);
            simpleFilter.makeSequence();
            item.append(simpleFilter.getBytes());
          } else
            item.appendStr(data.toByteArray());
          // Wraps the attribute together with its value, or with the substrings sequence, under
          // the chosen match tag.
          item.makeSequence(ModType);
          break;
        } else {
          // A backslash makes the next byte part of the value, so an escaped '*' or ')' is not
          // treated as a marker.
          if (b == escTag)
            b = textFilter[index++];
          data.write((int)b);
        }
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      // A filter with no '=' or no closing ')' reads past the array end and arrives here.
      throw new TelteTixException(335);
    }
    return item;
  }

  private void buildAsnFilter() throws TelteTixException {
    try {
      if (textFilter[index++] != openParTag)
        throw new TelteTixException(335);

      asnFilter = new CAsn();
      LdapFilter filter;
      int ModType;
      switch ((char)textFilter[index]) {
      case andTag:
        ModType = andType;
        break;
      case orTag:
        ModType = orType;
        break;
      case notTag:
        ModType = notType;
        break;
      default:
        // A simple test is appended as it is, with no set wrapper around it.
        CAsn item = buildAsnSimpleFilter();
        asnFilter.append(item.getBytes());
        return;
      }

      index++;
      // Each child encodes itself through getAsn. getNextLdapFilter has already moved this index
      // past the child's text, so the loop stops at the ')' that closes the operator.
      while ((filter = getNextLdapFilter()) != null)
        asnFilter.append(filter.getAsn().getBytes());
      // The collected children are wrapped under the '&', '|' or '!' tag chosen above.
      asnFilter.makeSet(ModType);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new TelteTixException(335);
    }
  }

  CAsn getAsn() throws TelteTixException {
    // Only the first call parses. Later calls return the same CAsn without reading textFilter
    // again.
    if (asnFilter == null)
      buildAsnFilter();
    return asnFilter;
  }
}
