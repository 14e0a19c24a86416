/*
 * Encodes and decodes ASN.1 BER tag-length-value elements. Encoding writes each element (tag byte,
 * length, content) to an in-memory output stream, and makeSequence or makeSet then wraps
 * everything written so far in one constructed element, so inner elements go first and the wrapper
 * last; getBytes returns the result. Decoding walks a byte array with a cursor: parseHeader reads
 * the tag and length into type and typeLength, the parse methods convert the content into the
 * parsed fields, and skipToIndex remembers its last position. The output stream comes from the
 * no-argument constructor and the input array from the array constructors, so each instance serves
 * one direction.
 */
package teltetix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

class CAsn {
    static final int ASN_BOOLEAN      =  0x01;
    static final int ASN_INTEGER      =  0x02;
    static final int ASN_BIT_STR      =  0x03;
    static final int ASN_OCTET_STR    =  0x04;
    static final int ASN_NULL         =  0x05;
    static final int ASN_OBJECT_ID    =  0x06;
    static final int ASN_ENUMERATED = 0x0A;
    static final int ASN_SEQUENCE = 0x10;
    static final int ASN_SET = 0x11;
    static final int ASN_UNIVERSAL = 0x00;
    static final int ASN_APPLICATION = 0x40;
    static final int ASN_CONTEXT = 0x80;
    static final int ASN_ = 0xC0;
    static final int ASN_PRIMITIVE = 0x00;
    static final int ASN_CONSTRUCTOR = 0x20;
    static final int ASN_LONG_LEN = 0x80;
    static final int ASN_EXTENSION_ID = 0x1F;
    static final int ASN_BIT8 = 0x80;

    /**
     * 0xFFFFFFFF as an int is -1.
     */
    static final int MAX_SUBID = 0xFFFFFFFF;
    static final int MAX_OBJID = 0xFF;

    private static final int sizeOfInt = 4;
    private static final int sizeOfUInt = 4;
    private static final int sizeOfInt64 = 8;

  CAsn() {
    os = new ByteArrayOutputStream();
  }

  /**
   * The second argument is stored as the element's tag, which is how pullElement and parseRaw pass
   * on the type of the content they copy.
   */
  CAsn(byte[] stream, int offset) {
    data = stream;
    type = offset;
    end = stream.length;
  }

  CAsn(byte[] stream) {
    data = stream;
    end = stream.length;
  }

  /**
   * Grows the input for data that arrives in pieces; the existing array is copied, so the array
   * constructors must have set it first.
   */
  void appendByteArray(byte[] b) {
    byte[] tmp = data;
    end += b.length;
    data = new byte[end];
    System.arraycopy(tmp, 0, data, 0, tmp.length);
    System.arraycopy(b, 0, data, tmp.length, b.length);
  }

  /**
   * A non-consuming test that a whole element is available: cursor, tag and length are saved and
   * restored. Code 447 from parseLength or getNextByte means truncated input and yields false; any
   * other error is rethrown.
   */
  boolean isComplete() throws TelteTixException {
    boolean b;
    int saveStart = start;
    int saveType = typeLength;
    int saveTypeValue = type;
    try {
      parseHeader();
      b = ( (start + typeLength - 1) < data.length) ? true : false;
    }
    catch (TelteTixException e) {
      if (e.getCode() == 447) { //not a complete pdu
        b = false;
      }
      else {
        throw e;
      }
    }
    start = saveStart;
    typeLength = saveType;
    type = saveTypeValue;
    return b;
  }

  /**
   * Drops the bytes already consumed before the cursor, so a buffer fed by appendByteArray does
   * not keep growing; the cursor becomes 0.
   */
  void pack() {
    end -= start;
    byte[] tmp = data;
    data = new byte[end];
    System.arraycopy(tmp, start, data, 0, end);
    start = 0;
  }

  void append(byte[] s) throws TelteTixException {
    try {
      os.write(s);
    }
    catch (IOException e) {
      throw new TelteTixException(e);
    }
  }

  void appendStr(byte[] s, int t) throws TelteTixException {
    type = t;
    buildString(s);
  }

  void appendStr(byte[] s) throws TelteTixException {
    type = ASN_OCTET_STR;
    buildString(s);
  }

  void appendInt(int i, int t) throws TelteTixException {
    type = t;
    buildInt(i);
  }

  void appendInt(int i) throws TelteTixException {
    type = ASN_INTEGER;
    buildInt(i);
  }

  void appendUInt(int i, int t) throws TelteTixException {
    type = t;
    buildUInt(i);
  }

  void appendUInt(int i) throws TelteTixException {
    type = ASN_INTEGER;
    buildUInt(i);
  }

  void appendInt64(long i, int t) throws TelteTixException {
    type = t;
    buildInt64(i);
  }

  void appendInt64(long i) throws TelteTixException {
    type = ASN_INTEGER;
    buildInt64(i);
  }

  void appendBool(boolean b, int t) throws TelteTixException {
    type = t;
    // -1 passes through buildInt as a single 0xFF content byte, and false as a single 0x00.
    buildInt(b == true ? -1 : 0x00);
  }

  void appendBool(boolean b) throws TelteTixException {
    type = ASN_BOOLEAN;
    buildInt((b == true) ? -1 : 0x00);
  }

  void appendEnum(int i, int t) throws TelteTixException {
    type = t;
    buildInt(i);
  }

  /**
   * Unlike the overload with an explicit tag, this one uses the unsigned encoder, so it always
   * writes at least four content bytes.
   */
  void appendEnum(int i) throws TelteTixException {
    type = ASN_ENUMERATED;
    buildUInt(i);
  }

  void appendRaw(byte[] s, int t) throws TelteTixException {
    type = t;
    buildString(s);
  }

  void appendRaw(byte[] s) throws TelteTixException {
    type = ASN_OCTET_STR;
    buildString(s);
  }

  void appendIPAddress(String s, int t) throws TelteTixException {
    type = t;
    buildIPAddress(s);
  }

  void appendIPAddress(String s) throws TelteTixException {
    type = ASN_OCTET_STR;
    buildIPAddress(s);
  }

  void appendNull(int t) throws TelteTixException {
    type = t;
    buildNull();
  }

  void appendNull() throws TelteTixException {
    type = ASN_NULL;
    buildNull();
  }

  void appendOid(String s, int t) throws TelteTixException {
    type = t;
    buildObjid(parseOidToIntArray(s));
  }

  void appendOid(String s) throws TelteTixException {
    type = ASN_OBJECT_ID;
    buildObjid(parseOidToIntArray(s));
  }

  void makeSequence(int t) throws TelteTixException {
    type = t;
    buildSequence();
  }

  void makeSequence() throws TelteTixException {
    type = ASN_CONSTRUCTOR | ASN_SEQUENCE;
    buildSequence();
  }

  /**
   * Replaces the input with the content of the element at the cursor, so the caller can then parse
   * that element's children from index 0.
   */
  void unmakeSequence() throws TelteTixException {
    byte[] b;
    parseHeader();
    b = new byte[typeLength];
    System.arraycopy(data, start, b, 0, typeLength);
    data = b;
    end = typeLength;
    start = 0;
  }

  void makeSet(int t) throws TelteTixException {
    type = t;
    buildSequence();
  }

  void makeSet() throws TelteTixException {
    type = ASN_CONSTRUCTOR | ASN_SET;
    buildSequence();
  }

  /**
   * Splits on any non-digit character. An empty or out-of-range piece becomes 0. For example,
   * "1.3.6" gives [1,3,6], "1..2" gives [1,0,2] and "1.3." gives [1,3,0].
   */
  static int[] parseOidToIntArray(String s) {
    int start, marker, len, objIndex, i;
    start = marker = objIndex = 0;
    len = s.length();
    // len + 1 slots is the most pieces a string of len characters can produce, because the pass
    // also runs once past the end.
    int[] tmp = new int[len + 1];
    for (i = 0; i <= len; i++) {
      if (i >= len || !Character.isDigit(s.charAt(i))) {
        try {
          tmp[objIndex] = Integer.parseInt(s.substring(start, marker));
        }
        catch (NumberFormatException ee) {
          tmp[objIndex] = 0;
        }
        objIndex++;
        start = i + 1;
        marker = i + 1;
      }
      else {
        marker++;
      }
    }
    int[] retA = new int[objIndex];
    System.arraycopy(tmp, 0, retA, 0, objIndex);
    return retA;
  }

  /**
   * For example, [1,3,6] gives "1.3.6", and an empty array gives "".
   */
  static String parseIntArrayToPointedOid(int[] o) {
    StringBuffer sb = new StringBuffer();
    int len = o.length;
    for (int i = 0; i < len; i++) {
      sb.append(o[i]);
      if (i < len - 1) { //don't append the last dot
        sb.append('.');
      }
    }
    return sb.toString();
  }

  /**
   * Wraps the whole stream in one element and replaces it. Lengths of 128 or more always use the
   * two-byte long form, for example 300 gives 0x82 0x01 0x2C, so content above 65535 bytes does
   * not fit.
   */
  void buildSequence() throws TelteTixException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = os.toByteArray();
    int len = b.length;
    buf.write(type);
    if (len < 128) {
      buf.write(len);
    }
    else {
      buf.write(0x82);
      buf.write(len >>> 8);
      buf.write(len);
    }
    try {
      buf.write(b);
    }
    catch (IOException e) {
      throw new TelteTixException(e);
    }
    os = buf;
  }

  /**
   * Finds the shortest two's-complement form: a leading byte is dropped while it and the next
   * byte's top bit are all zeros or all ones. For 128, the first two bytes are dropped and the
   * third has its top bit set, so the content is 0x00 0x80; for -1 it is the single byte 0xFF.
   */
  void buildInt(int val) throws TelteTixException {
    int mask;
    typeLength = sizeOfInt;
    mask = 0xFF800000;
    while (typeLength > 1) {
      if (! ( (mask & val) == 0 || (mask & val) == mask)) {
        break;
      }
      typeLength--;
      val <<= 8;
    }
    buildHeader();
    mask = 0xFF000000;
    while (typeLength > 0) {
      os.write( (byte) ( (val & mask) >>> 24));
      val <<= 8;
      typeLength--;
    }
  }

  /**
   * Always writes all four bytes, plus a leading 0x00 when the top bit is set so that the value
   * does not read as negative: 5 gives 00 00 00 05, and 0x80000000 gives 00 80 00 00 00.
   */
  void buildUInt(int val) throws TelteTixException {
    int highBit;
    int mask;
    typeLength = sizeOfUInt;
    mask = 0xFF000000;
    highBit = val & ~0xFFFFFF;
    highBit = (highBit >>> 24);
    highBit &= 0x80;
    if (highBit != 0) {
      typeLength++;
    }
    buildHeader();
    if (highBit != 0) {
      os.write(0);
      typeLength--;
    }
    while (typeLength > 0) {
      os.write( (byte) ( (val & mask) >>> 24));
      val <<= 8;
      typeLength--;
    }
  }

  /**
   * Treats the long as unsigned in the same way: eight bytes, or nine with a leading zero when bit
   * 63 is set. Each step emits the top byte of hi and shifts the next byte of lo into it.
   */
  void buildInt64(long v) throws TelteTixException {
    int highBit = 0;
    int mask;
    typeLength = sizeOfInt64;
    int lo = (int) v;
    lo = (lo & ~0) >>> 0;
    int hi = (int) (v >>> 32);
    mask = 0xFF000000;
    highBit = hi & mask;
    highBit = (highBit >>> 24);
    highBit &= 0x80;
    if (highBit > 0) {
      typeLength++;
    }
    buildHeader();
    if (highBit > 0) {
      os.write(0);
      typeLength--;
    }
    while (typeLength > 0) {
      os.write( (byte) ( (hi & mask) >>> 24));
      hi = (hi << 8 | (lo & mask) >>> 24);
      lo <<= 8;
      typeLength--;
    }
  }

  void buildString(byte[] s) throws TelteTixException {
    if (s == null) {
      throw new TelteTixException(445);
    }
    typeLength = s.length;
    buildHeader();
    try {
      os.write(s);
    }
    catch (IOException e) {
      throw new TelteTixException(e);
    }
  }

  /**
   * The first content byte is the count of unused bits in the last byte, so it must be 0 to 7.
   */
  void buildBitString(byte[] s) throws TelteTixException {
    if (s == null || s.length == 0 || s[0] > 7) {
      throw new TelteTixException(445);
    }
       buildString(s);
  }

  void buildIPAddress(String s) throws TelteTixException {
    try {
      // A host name rather than a literal address is looked up through the resolver. The result is
      // 4 bytes for IPv4 and 16 for IPv6.
      InetAddress ip = InetAddress.getByName(s);
      byte[] b = ip.getAddress();
      buildString(b);
    }
    catch (UnknownHostException e) {
      throw new TelteTixException(445);
    }
  }

  void buildNull() throws TelteTixException {
    typeLength = 0;
    buildHeader();
  }

  private void buildObjid(int[] id) throws TelteTixException {
    int len = id.length,
        i = 0;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    if (len < 2) {
      buf.write(0);
      i++;
    }
    else {
      // This changes the caller's array, which is a new array from parseOidToIntArray.
      id[1] += 40 * id[0];
      i++;
    }
    while (i < len) {
      int mask = 0x7F, tmask = 0x7F, shift = 0, tshift = 0;
      int tid = id[i++];
      if (tid < 127) {
        buf.write(tid);
        continue;
      }
      // Finds the highest 7-bit group that has a set bit; groups start at bits 0, 7, 14, 21 and
      // 28. For 200, that is the group at bit 7, so the loop below writes 0x81, then 0x48.
      while (tmask != 0) {
        if ( (tid & tmask) != 0) {
          mask = tmask;
          shift = tshift;
        }
        tmask <<= 7;
        tshift += 7;
      }
      while (mask != 0x7F) { //every group but the lowest seven bits carries the continuation bit
        // The top group holds only four bits, so its mask shifted right by 7 is narrower than the
        // group at bit 21, and it is widened back to that group.
        if (mask == 0x01E00000) {
          mask = 0x0FE00000;
        }
        buf.write(0x80 | ( (tid & mask) >>> shift));
        mask >>>= 7;
        shift -= 7;
      }
      buf.write(tid & mask);
    }
    byte[] b = buf.toByteArray();
    typeLength = b.length;
    buildHeader();
    try {
      os.write(b);
    }
    catch (IOException e) {
      throw new TelteTixException(e);
    }
  }

  /**
   * Returns null when the next element is not yet fully buffered; otherwise it consumes the
   * element and returns its content as a new instance tagged with its type.
   */
  CAsn pullElement() throws TelteTixException {
    CAsn ret = null;
    if (isComplete()) {
      parseStr(); //parseHeader sets member vars
      ret = new CAsn(parsedStr, type);
    }
    return ret;
  }

  void parseRaw(int offset) throws TelteTixException {
    parseStr(offset); //parseHeader sets member vars
    parsedRaw = new CAsn(parsedStr, type);
  }

  /**
   * Accepts at most four content bytes. The sign is taken from the first content byte, which
   * peekByte returns signed, and each unsigned byte is then shifted in. For example, FF 38 gives
   * -200.
   */
  void parseInteger(int offset) throws TelteTixException {
    skipToIndex(offset);
    int i = 0;
    parseHeader();
    if (typeLength > 4) {
      throw new TelteTixException(446);
    }
    if (peekByte() < 0) {
      parsedInt = -1;
    }
    else {
      parsedInt = 0;
    }
    for (i = 0; i < typeLength; i++) {
      parsedInt = ( (parsedInt << 8) | getNextByte());
    }
  }

  /**
   * Five bytes are allowed only with a leading zero, which is how buildUInt marks a value with its
   * top bit set; 00 80 00 00 00 gives 0x80000000 in the int.
   */
  void parseUInt(int offset) throws TelteTixException {
    skipToIndex(offset);
    int i = 0;
    parseHeader();
    int nextVal = peekByte();
    if (typeLength > 5 || (typeLength == 5 && nextVal != 0)) {
      throw new TelteTixException(446);
    }
    if (nextVal < 0) {
      parsedUInt = -1;
    }
    else {
      parsedUInt = 0;
    }
    for (i = 0; i < typeLength; i++) {
      parsedUInt = ( (parsedUInt << 8) | (getNextByte()));
    }

  }

  void parseInt64(int offset) throws TelteTixException {
    skipToIndex(offset);
    int i = 0;
    parseHeader();
    int nextVal = peekByte();
    if (typeLength > 9 || (typeLength == 9 && nextVal != 0)) {
      throw new TelteTixException(446);
    }
    if (nextVal < 0) {
      parsedInt64 = -1;
    }
    else {
      parsedInt64 = 0;
    }
    for (i = 0; i < typeLength; i++) {
      parsedInt64 = ( (parsedInt64 << 8) | (getNextByte() & 0xFF));
    }

  }

  void parseStr(int offset) throws TelteTixException {
    skipToIndex(offset);
    parseStr(); //parseHeader sets member vars
  }

  void parseStr() throws TelteTixException {
    parseHeader();
    byte[] tmp = new byte[typeLength];
    System.arraycopy(data, start, tmp, 0, typeLength);
    parsedStr = tmp;
    start += typeLength;
  }

  void parseIPAddress(int offset) throws TelteTixException {
    parseStr(offset); //parseHeader sets member vars
    if (parsedStr.length != 4) {
      throw new TelteTixException(446);
    }
    // Each byte is masked so that values above 127 print as 0 to 255 and not as negative numbers.
    parsedIPAddress = new StringBuffer().append(parsedStr[0] & 0xff).append(
	'.').append(parsedStr[1] & 0xff).append('.').append(parsedStr[2] & 0xff).
	append('.').append(parsedStr[3] & 0xff).toString();
  }

  void parseBitString() throws TelteTixException {
    parseStr(); //parseHeader sets member vars
    if (typeLength == 0 || parsedStr[0] > 7)
       throw new TelteTixException(446);
    byte[] tmp = new byte[typeLength];
    System.arraycopy(parsedStr, 0, tmp, 0, typeLength);
    parsedBitString = tmp;
  }

  /**
   * Each subidentifier is base 128, with the high bit of each byte meaning more bytes follow. Slot
   * 0 is kept free for splitting the first packed value.
   */
  void parseObjid(int offset) throws TelteTixException {
    skipToIndex(offset);
    int count = 1,
        i;
    parseHeader();
    if (typeLength == 0) {
      throw new TelteTixException(446);
    }
    int[] tid = new int[typeLength + 1];
    for (i = typeLength; i > 0; ) {
      int c, sub = 0;
      do {
        c = getNextByte();
        // If any of the top seven bits are set, the next 7-bit shift would overflow an int.
        if ( (sub & 0xFE000000) != 0) {
          throw new TelteTixException(446);
        }
        sub = (sub << 7) + (c & ~0x80);
        i--;
      }
      while ( (c & 0x80) != 0);
      tid[count++] = sub;
    }
    int[] tmp = new int[count];
    System.arraycopy(tid, 0, tmp, 0, count);
    parsedObjid = tmp;
    int tmpInt = parsedObjid[1]; //the first two subidentifiers are encoded together
    // Values of 80 or more belong to first arc 2, so 43 splits into 1 and 3, and 88 into 2 and 8.
    parsedObjid[0] = Math.min(tmpInt / 40, 2);
    parsedObjid[1] = tmpInt - 40 * parsedObjid[0];
  }

  void parseOid(int offset) throws TelteTixException {
    parseObjid(offset); //parseHeader sets member vars
    parsedOid = parseIntArrayToPointedOid(parsedObjid);
  }

  void parseNull() throws TelteTixException {
    parseHeader(); //parseHeader sets member vars
    if (typeLength != 0) {
      throw new TelteTixException(446);
    }
  }

  void buildHeader() throws TelteTixException {
    os.write(type);
    buildLength();
  }

  void parseHeader() throws TelteTixException {
    type = getNextByte();
    // The high-tag-number form, with all five low bits set, is not supported and is rejected with
    // code 305.
    if ( (type & 0x1F) == 0x1F) {
      throw new TelteTixException(305);
    }
    parseLength();

  }

  void buildLength() throws TelteTixException {
    if (typeLength < 128) {
      os.write(typeLength);
    }
    else {
      // 255 itself falls through to the two-byte form. 200 encodes as 0x81 0xC8.
      if (typeLength < 0xFF) {
        os.write(0x81);
        os.write(typeLength);
      }
      else {
        os.write(0x82);
        os.write(typeLength >>> 8);
        os.write(typeLength);
      }
    }
  }

  /**
   * A length byte below 0x80 is the length itself; otherwise its low seven bits give how many
   * length bytes follow, from 1 to 4. A length that overflows to a negative value is rejected.
   */
  void parseLength() throws TelteTixException {
    int type = getNextByte();
    if ( (type & 0x80) > 0) { //uses multiple bytes for length
      byte numLenBytes = (byte) (type & ~0x80);
      if (numLenBytes == 0) {
        throw new TelteTixException(446);
      }
      if (numLenBytes > 4) {
        throw new TelteTixException(446);
      }
      int mlen = 0;
      for (int i = 0; i < numLenBytes; i++) {
        mlen = (mlen << 8 | getNextByte());
      }
      if (mlen < 0) {
        throw new TelteTixException(446);
      }
      typeLength = mlen;
    }
    else {
      typeLength = type;
    }
    // A length beyond the bytes left gives code 447, which isComplete treats as waiting for more
    // data rather than as an error.
    if (typeLength > end - start) {
      throw new TelteTixException(447);
    }

  }

  /**
   * Returns the byte signed, unlike getNextByte, so that callers can test the sign bit of the
   * first content byte.
   */
  int peekByte() throws TelteTixException {
    if (start >= end) {
      throw new TelteTixException(447);
    }
    return data[start];
  }

  int getNextByte() throws TelteTixException {
    if (start >= end) {
      throw new TelteTixException(447);
    }
    return data[start++] & 0xFF;
  }

  /**
   * Moves the cursor to the start of the element at this index, counting whole elements. The last
   * index and position are cached, so rising indexes skip only from there, while a lower index
   * restarts from position 0.
   */
  void skipToIndex(int index) throws TelteTixException {
    if (index < lastIndex) {
      lastStart = lastIndex = 0;
    }
    start = lastStart;
    while (lastIndex < index) {
      parseHeader();
      start += typeLength;
      lastIndex++;
    }
    lastStart = start;
  }

  byte[] getBytes() {
    return os.toByteArray();
  }

  private ByteArrayOutputStream os;

  private int start = 0;

  private int lastStart = 0;

  private int lastIndex = 0;

  private byte[] data;

  private int end;

  /**
   * Holds the tag for the next build call, set by each append method, and is overwritten by each
   * parseHeader.
   */
  int type = 0;

  /**
   * The content length: set before buildHeader and counted down to zero by the integer encoders;
   * after parseHeader it holds the parsed length.
   */
  int typeLength = 0;

  boolean parsedBoolean;
  int parsedUInt;
  int parsedInt;
  long parsedInt64;
  byte[] parsedStr;
  byte[] parsedBitString;
  int[] parsedObjid;
  String parsedOid;
  CAsn parsedRaw;
  String parsedIPAddress;

}
