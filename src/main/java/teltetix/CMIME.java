package teltetix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * This class implements MIME functionality.
 */
// Parses and builds MIME messages. Slots 0..maxParts-1 of parts/body hold the
// individual parts; slot maxParts holds the main message (its headers and either
// the raw message or, for the file actions, the file name).

class CMIME {
// Constants prefixed a_ (and ENCODE_TO_FILE, RESET) are action constants (0 to 5).
// The others are encoding constants.
        final static int a_Idle           =  0;
        final static int a_DecodeFromFile =  1;
        final static int a_DecodeFromString=  2;
        final static int ENCODE_TO_FILE   =  3;
        final static int a_EncodeToString =  4;
        final static int RESET            =  5;
   //
        final static int SEVEN_BIT        =  0;
        final static int pe_QuotedPrintable=  1;
        final static int pe_Base64        =  2;
        final static int EIGHT_BIT        =  3;
        final static int BINARY           =  4;

// now some private definitions.
        private static final int
   			headersIndex              =  0,
			contentTypeIndex          =  1,
			contentTypeAttrIndex      =  2,
			contentIdIndex            =  3,
			contentDispositionIndex   =  4,
			contentDispositionAttrIndex= 5,
			encodingIndex             =  6,
			filenameIndex             =  7,
			nameIndex                 =  8,
			decodedFileIndex          =  9,
			maxProperties             = 10,
			maxParts                  =100,
			maxLineLength             = 76;	// the maximum allowed length for every line

        private static final int
   			encoded                   =  1,
			decoded                   =  2,
   		stringSupport             =  1,
			fileSupport               =  2;

		protected final static String
   			cr    = "\r",
			lf    = "\n",
			crlf  = "\r\n";

		private static final byte[]
   			BYTE0 = new byte[0];

		protected static final byte[]
			crlfEol = crlf.getBytes();

		// the strings ( 5 entries!) that denote the possible encodings defined above, in the very same order.
		private static final String[] encoding =
			{ "7bit", "quoted-printable", "base64", "8bit", "binary" };

		private int action, lastAction;

		private String boundary,
                        currentHeader,
                        currentHeaderName,
                        currentHeaderValue;

		private int partCount,
                                 currentPoz,
                                 pozPercent;

		// start and length of each part's body within the parsed message.
		private long[] bodyOffset;
		private long[] bodyLength;
		private long totalSize;

		private byte[][] body;
		private String[][] parts;
		private Random randomizer;
		private Object syncObj;

		private byte[] currentMessageByte;

		private CNetCode netcode;

		Mime sink=null;

		CMIME(Mime sink, Object syncObj) {
                        randomizer=null;
			netcode=new CNetCode(null,new Object());
			action=a_Idle;
			lastAction=a_Idle;
			boundary="";
			partCount=0;
			// one slot per body part + 1 for the main message
					bodyOffset=new long[maxParts+1];
					bodyLength=new long[maxParts+1];
					body=new byte[maxParts+1][];
					parts=new String[maxParts+1][maxProperties];
			this.sink=sink;
			this.syncObj=syncObj;
			resetAllHeaders();
		}

		// clears all part properties and bodies.
		private void resetAllHeaders() {
			int i,j;
			for (i=0;i<=maxParts;i++) {
				for (j=0;j<maxProperties;j++) {
					parts[i][j]="";
				}
			}
			for (i=0;i<=maxParts;i++) {
				body[i]=BYTE0;
				bodyOffset[i]=bodyLength[i]=0;
				parts[i][encodingIndex]=encoding[SEVEN_BIT];
			}
			// The main message gets no default encoding, so buildHeaders writes no
			// Content-Transfer-Encoding for it.
			parts[maxParts][encodingIndex]="";
			boundary="";
			partCount=0;
		}

      void do_DecodeFromFile() throws TelteTixException {
			setAction(a_DecodeFromFile);
		}

      void do_DecodeFromString() throws TelteTixException {
			setAction(a_DecodeFromString);
		}

      void do_EncodeToFile() throws TelteTixException {
			setAction(ENCODE_TO_FILE);
		}

      void do_EncodeToString() throws TelteTixException {
			setAction(a_EncodeToString);
		}

      void do_ResetData() throws TelteTixException {
			setAction(RESET);
		}

      int getAction() {
			return action;
		}

      String getBoundary() {
			return boundary;
		}

      void setBoundary(String value) throws TelteTixException {
			boundary= ((value!=null) ? value : "");
		    buildHeaders(maxParts);
		}

      String getContentType() {
			return parts[maxParts][contentTypeIndex];
		}

      void setContentType(String value) throws TelteTixException {
			parts[maxParts][contentTypeIndex]= ((value!=null) ? value : "");
                    buildHeaders(maxParts);
		}

      String getContentTypeAttr() {
			return parts[maxParts][contentTypeAttrIndex];
		}

      void setContentTypeAttr(String value) throws TelteTixException {
			parts[maxParts][contentTypeAttrIndex]
				= ((value!=null) ? value : "");
    buildHeaders(maxParts);
		}

      byte [] getMessage() {
			if (lastAction==a_DecodeFromString || lastAction==a_DecodeFromFile) {
				// The decoded body is returned, and the stored message is put back for the parts.
				byte [] message=body[maxParts];
				try {
					decode(maxParts,false);
					return body[maxParts];
				} catch (TelteTixException e) {
					return BYTE0;
				} finally {
					body[maxParts]=message;
				}
			} else {
				return body[maxParts];
			}
		}

      void setMessage(byte [] value, int offset, int length) throws TelteTixException {
			byte [] iValue=new byte[length];
			// Copies length bytes starting at position offset in value.
			System.arraycopy(value,offset,iValue,0,length);
			setMessage(iValue);
		}

      void setPartDecodedString(int index, byte [] value, int offset, int length) throws TelteTixException {
			byte [] iValue=new byte[length];
			System.arraycopy(value,offset,iValue,0,length);
			setPartDecodedString(index,iValue);
		}

      void setMessage(byte [] value) throws TelteTixException {
			body[maxParts]= ((value!=null) ? value : BYTE0);
		}

      String getMessageHeaders() {
			return parts[maxParts][headersIndex];
		}

      void setMessageHeaders(String value) throws TelteTixException {
			parts[maxParts][headersIndex]= ((value!=null) ? toValidHeader(value) : "");
		}

		private boolean indexInRange(int index) {
			// Validity depends on partCount, not on maxParts. Getters return empty values for
			// indexes out of range, and setters throw 280.
			return (index>=0 && index<partCount);
		}

		private void checkIndex(int index) throws TelteTixException {
			if (!indexInRange(index))
                                throw new TelteTixException(280);
		}

      String getPartContentId(int index) {
			return ((indexInRange(index)) ? parts[index][contentIdIndex] : "");
		}

      void setPartContentId(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][contentIdIndex]= ((value!=null) ? value : "");
                    buildHeaders(index);
		}

      String getPartContentType(int index) {
			return ((indexInRange(index)) ? parts[index][contentTypeIndex] : "");
		}

      void setPartContentType(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][contentTypeIndex]= ((value!=null) ? value : "");
                    buildHeaders(index);
		}

      String getPartContentTypeAttr(int index) {
			return ((indexInRange(index)) ? parts[index][contentTypeAttrIndex] : "");
		}

      void setPartContentTypeAttr(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][contentTypeAttrIndex]
				= ((value!=null) ? value : "");
                    buildHeaders(index);
		}

      String getPartContentDisposition(int index) {
			return ((indexInRange(index)) ? parts[index][contentDispositionIndex] : "");
		}

      void setPartContentDisposition(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][contentDispositionIndex]
				= ((value!=null) ? value : "");
                    buildHeaders(index);
		}

      String getPartContentDispositionAttr(int index) {
			return ((indexInRange(index))
					? parts[index][contentDispositionAttrIndex]
					: ""
				);
		}

      void setPartContentDispositionAttr(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][contentDispositionAttrIndex]
				= ((value!=null) ? value : "");
                    buildHeaders(index);
		}

		private static int getIntEncoding(String value) {
			int i;
			for (i=0;i<encoding.length;i++)
				if (encoding[i].equalsIgnoreCase(value)) return i;
			// Unknown encoding names count as 7bit, so their bodies are copied unchanged.
			i=SEVEN_BIT;
			return i;
		}

      int getPartEncoding(int index) {
			return ((indexInRange(index)) ? getIntEncoding(parts[index][encodingIndex]) : -1);
		}

      void setPartEncoding(int index, int value) throws TelteTixException {
			// Out-of-range values fall back to 7bit before the index is checked.
			if (value<SEVEN_BIT || value>BINARY) {
				value=SEVEN_BIT;
			}
			checkIndex(index);
			parts[index][encodingIndex]= encoding[value];
                    buildHeaders(index);
		}

		/* ------------------------------------------------------------------
		 * DECODE: take the stored body of part index out of the parsed message
		 *         and decode it according to parts[index][encodingIndex]; the
		 *         result goes either to a temporary file or to body[index].
		 * ------------------------------------------------------------------ */
		private void decode(int index, boolean toFile) throws TelteTixException {
			InputStream is=null;

			try {
				// here we get the data if we need it...
				switch (lastAction) {
				case a_DecodeFromFile:
					try {
						is=new FileInputStream(new String(body[maxParts]));
					} catch (FileNotFoundException e) {
						throw new TelteTixException(4);
					}
					break;
				case a_DecodeFromString:
					is=new ByteArrayInputStream(body[maxParts]);
					break;
				default:
					break;
				}
				// only the slice of the message that belongs to this part is read.
				netcode.iStream=new FragmentedInputStream(is,bodyOffset[index],bodyLength[index]);
				// the stream's ready to read, now where should we go?
				if (toFile) {
					// to file!
					try {
						// The file is written in the working directory under a fixed name per
						// index, so a later decode of the same index overwrites it.
						netcode.oStream=new FileOutputStream("decoded"+index+".tmp");
					} catch (IOException e) {
						throw new TelteTixException(3);
					}
				} else {
					// to string!
					netcode.oStream=new ByteArrayOutputStream();
				}
				try {
					// getPartEncoding returns -1 for the main message slot, so the main body is
					// always copied without decoding.
					switch (getPartEncoding(index)) {
						case pe_QuotedPrintable: {
							netcode.qpDecode();
							}
							break;
						case pe_Base64: {
							netcode.b64Decode();
							}
							break;
						default: {
							byte [] data=new byte[20000];
							int readBytes=0;
							while ((readBytes=netcode.iStream.read(data))>0) {
								netcode.oStream.write(data,0,readBytes);
							}
							}
							break;
					}
				} catch (IOException e) {
					throw new TelteTixException(6);
				}
				if (toFile) {
					parts[index][decodedFileIndex]= "decoded" + index + ".tmp";
				} else {
							body[index]=((ByteArrayOutputStream) netcode.oStream).toByteArray();
				}
			} finally {
				if (netcode.iStream!=null) {
					try {
						netcode.iStream.close();
					} catch(IOException e) {
					}
				}
				if (netcode.oStream!=null) {
					try {
						netcode.oStream.close();
					} catch(IOException e) {
					}
				}
				netcode.iStream=null;
				netcode.oStream=null;
			}
		}


      String getPartDecodedFile(int index) throws TelteTixException {
			String iReturn=null;
			if (!indexInRange(index)) {
				iReturn="";
				return iReturn;
			}
			// An existing decoded file name is returned without decoding again. The same name, set
			// through setPartDecodedFile, is what encode reads from.
			if ((iReturn=parts[index][decodedFileIndex]).length()>0) return iReturn;
			if (lastAction==a_DecodeFromString || lastAction==a_DecodeFromFile) {
				decode(index,true);
				return parts[index][decodedFileIndex];
			}
			else {
				return "";
			}
		}

      void setPartDecodedFile(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][decodedFileIndex]= (value!=null? value : "");
		}

      byte [] getPartDecodedString(int index) throws TelteTixException {
			byte[] iReturn = null;
			if (!indexInRange(index)) {
				iReturn = BYTE0;
				return iReturn;
			}
			// After a decode action the part is decoded again on every call, and body[index] is
			// replaced each time.
			if (lastAction==a_DecodeFromString || lastAction==a_DecodeFromFile) {
				decode(index,false);
				iReturn = body[index];
			} else {
				iReturn = body[index];
			}

			return iReturn;
		}

     void setPartDecodedString(int index, byte[] value) throws TelteTixException {
			checkIndex(index);
			body[index]= (value!=null? value : BYTE0);
		}

      String getPartFilename(int index) {
			return ((indexInRange(index)) ? parts[index][filenameIndex] : "");
		}

      void setPartFilename(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][filenameIndex]= ((value!=null) ? value : "");
			// The disposition attributes are rebuilt from name and filename, replacing earlier
			// ones.
			buildContentDispositionAttr(index);
                    buildHeaders(index);
		}

      String getPartName(int index) {
			return ((indexInRange(index)) ? parts[index][nameIndex] : "");
		}

      void setPartName(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][nameIndex]= ((value!=null) ? value : "");

			// The content type attributes are rebuilt from the name alone, replacing any attribute
			// set before. Every setter that calls buildHeaders also replaces headers set through
			// setPartHeaders.
			buildContentTypeAttr(index);
                    buildHeaders(index);
		}

      String getPartHeaders(int index) {
			return ((indexInRange(index)) ? parts[index][headersIndex] : "");
		}

		// cuts the value at its first blank line, keeping the CRLF that ends the last header line.
		private static String toValidHeader(String value) {
			// Appending two CRLFs makes sure a blank line is always found, and the cut keeps one
			// CRLF after the last header. For example "A: b" becomes "A: b\r\n\r\n" and is cut to
			// "A: b\r\n". A value ending in a lone "\r" gets only "\n\r\n", so "A: b\r" also gives
			// "A: b\r\n". The search starts from a CRLF put in front, so an empty value (or one
			// that starts with a blank line) gives "", not a lone CRLF.
			String iValue= (
							value.endsWith("\r")
							? ( value  +"\n"+crlf)
							: (value+crlf+crlf)
						);
			return
				iValue.substring(
						0,
						(crlf+iValue).indexOf(crlf+crlf)
					);
		}

      void setPartHeaders(int index, String value) throws TelteTixException {
			checkIndex(index);
			parts[index][headersIndex]
				= ((value!=null)? toValidHeader(value) : "");
		}

      int getPartSize(int index) {
			int iReturn=0;
			if (!indexInRange(index)) return iReturn;
			if ((lastAction == a_DecodeFromFile) || (lastAction == a_DecodeFromString)) {
				switch (getPartEncoding(index))
				{
				    case CMIME.pe_Base64:
					// This is an estimate: integer division already rounds down, and line breaks
					// in the encoded text are counted too. For example, 100 encoded bytes give 75.
					iReturn=(int)Math.floor(bodyLength[index]*3/4);
					break;
				    default:
					iReturn=(int)bodyLength[index];
					break;
				}
				return iReturn;
			} else {
				String f;
				if ((f=parts[index][decodedFileIndex]).length()==0) {
					iReturn= body[index].length;
				} else {
					try {
						File length=new File(f);
						// The file length is cast to int. If the file can't be read the size stays
						// 0.
						iReturn=(int) length.length();
					} catch (Exception e) {
					}
				}
				return iReturn;
			}
		}

      int getPartCount() {
			return partCount;
		}

      void setPartCount(int value) throws TelteTixException {
			// The count must be from 0 to maxParts-1.
			if (value<0 || value>=maxParts) {
				throw new TelteTixException(280);
			} else {
						partCount=value;
			}
			// With no parts, the main Content-Type default turns back to text/plain.
			if (value==0 || partCount==0) buildHeaders(maxParts);
		}

		// this doesn't throw an exception.
		private boolean parseHeaderName() throws TelteTixException {
                    int poz=0;
			if ( currentPoz==currentHeader.length() ) return false;
			poz=currentHeader.indexOf(':',currentPoz);
			if ( poz==-1 ) return false;
			currentHeaderName=currentHeader.substring(currentPoz,poz);
			currentPoz=poz+1;
			return true;
		}

		// reads the header value, joining folded continuation lines.
		private void parseHeaderValue() throws TelteTixException {
                        int poz=0,hl=currentHeader.length();
			StringBuffer value = new StringBuffer();
			while(true){
				// Every line, including the last, must end with CRLF; otherwise indexOf returns -1
				// and substring throws. parseMessage and parseHeaders append that CRLF for this
				// reason.
				poz = currentHeader.indexOf(crlf,currentPoz);
				value.append( currentHeader.substring(currentPoz, poz) );
				// The value ends when its CRLF is the last two characters of the block.
				if( (poz+2)==hl) break;
				char ch=currentHeader.charAt(poz+2);
				// A line starting with a space or tab continues the previous header. The CRLF and
				// that one blank are dropped and replaced by a single space.
				if( (ch==' ') || (ch=='\t') ) {
					currentPoz=poz+3;
					value.append(' ');
				} else break;
			};
			currentPoz=poz+2;
			currentHeaderValue = value.toString().trim();
		}

		// returns the value of attribute txt in msg, or null if it is absent.
		private static String parse(String msg, String txt) throws TelteTixException {
                    int poz,dq,dqe,count;
			char currentChar;
			// The search is case sensitive and matches the first occurrence of txt anywhere in
			// msg.
			if ((poz=msg.indexOf(txt))==-1) return null;
			else {
				try {
					poz+=txt.length();
					// skip leading blanks
					while ((msg.charAt(poz)==' ') || (msg.charAt(poz)=='\t')) poz++;
					if (msg.charAt(poz)=='"') {
						poz++;
						dq=poz;
						do {
					                if ((dqe=msg.indexOf('"',dq))==-1) {
							        throw new TelteTixException(289);
					                }
							dq=dqe+1;
						} while (msg.charAt(dqe-1)=='\\');
						return msg.substring(poz,dqe);
					} else {
						for(count=poz;count<msg.length();count++){
							currentChar=msg.charAt(count);
							if((currentChar == ';') || (currentChar == ' ') || (currentChar == '\t')) {
								return msg.substring(poz,count);
							} else {
								// A backslash protects the next character from ending the value.
								if(currentChar=='\\') count++;
							}
						}
						return msg.substring(poz);
					}
				} catch (IndexOutOfBoundsException e) {
					// A value that runs past the end of msg, such as an empty value at the end, is
					// reported as 289.
					throw new TelteTixException(289);
				}
			}
		}

		// the ";...." part of the "Content-Type: " header has been extracted and is to be parsed.
		// attributes [boundary, name];
		private void parseContentTypeAttr(int index) throws TelteTixException {
			String m=parts[index][contentTypeAttrIndex],iValue=null;
			// For the main message only the boundary is taken; for a part only the name.
			if (index==maxParts) {
				if ((iValue=parse(m,"boundary="))!=null) {
					  boundary=iValue;
				}
			} else {
				if ((iValue=parse(m,"name="))!=null) {
					  parts[index][nameIndex]=iValue;
				}
			}
		}

		// here's the actual value of the "Content-Type: " header.
		private void parseContentType(int index) throws TelteTixException {
                    int poz=0;
			if ( ( poz=currentHeaderValue.indexOf(';') ) == -1 ) {
			// no attributes
					parts[index][contentTypeIndex]=currentHeaderValue;
			} else {
				// there are attributes!
					parts[index][contentTypeIndex]=currentHeaderValue.substring(0,poz);
					parts[index][contentTypeAttrIndex]=currentHeaderValue.substring(poz+1).trim();
				parseContentTypeAttr(index);
			} // the attributes statement
		}

		// the ";...." part of the "Content-Disposition: " header has been extracted and
		// is to be parsed.
		// attributes [name, filename];
		private void parseContentDispositionAttr(int index) throws TelteTixException {
			String m=parts[index][contentDispositionAttrIndex],iValue=null;
			// Disposition attributes of the main message are ignored.
			if (index==maxParts) return;
			if ((iValue=parse(m,"name="))!=null) {
					  parts[index][nameIndex]=iValue;
			}
			if ((iValue=parse(m,"filename="))!=null) {
					  parts[index][filenameIndex]=iValue;
			}
		}

		// here's the actual value of the "Content-Disposition: " header.
		private void parseContentDisposition(int index) throws TelteTixException {
                    int poz=0;
			if ( ( poz=currentHeaderValue.indexOf(';') ) == -1 ) {
			// no attributes
					parts[index][contentDispositionIndex]=currentHeaderValue;
			} else {
				// there are attributes!
					parts[index][contentDispositionIndex]=currentHeaderValue.substring(0,poz);
					parts[index][contentDispositionAttrIndex]=currentHeaderValue.substring(poz+1).trim();
				parseContentDispositionAttr(index);
			} // the attributes statement
		}

		// this method parses currentHeader and fills the given index
		// part with the appropriate fields.
		void parseHeaders(int index) throws TelteTixException {
			// An empty header block gives the text/plain defaults.
			if (currentHeader.length()==0){
				parts[index][headersIndex]="Content-Type: text/plain;\r\n\tcharset=\"iso-8859-1\"\r\n";
				parts[index][contentTypeIndex]="text/plain";
				parts[index][contentTypeAttrIndex]="charset=\"iso-8859-1\"";
				return;
			}
			currentPoz=0;
			parts[index][headersIndex]=currentHeader ; // the complete header block is kept as well
			while( parseHeaderName() ) {
				parseHeaderValue();
				// MIME-Version
				if (currentHeaderName.equalsIgnoreCase("MIME-Version")) {
				// only checked for the main message
					if (index==maxParts && !currentHeaderValue.startsWith("1.0")) {
						throw new TelteTixException(281);
					}
				}
				// Content-Id
				else if (currentHeaderName.equalsIgnoreCase("Content-Id")) {
					parts[index][contentIdIndex]=currentHeaderValue;
				}
				// Content-Type
				else if (currentHeaderName.equalsIgnoreCase("Content-Type")) {
					parseContentType(index);
				}
				// Content-Disposition
				else if (currentHeaderName.equalsIgnoreCase("Content-Disposition")) {
					parseContentDisposition(index);
				}
				// Content-Transfer-Encoding
				else if (currentHeaderName.equalsIgnoreCase("Content-Transfer-Encoding")) {
					parts[index][encodingIndex]=currentHeaderValue;
				}
			} 
		}

		// parses the whole message, recording header fields and body offsets/lengths of every part.
		// CAREFUL... this method changes a lot of internal variables!!!
		void parseMessage(InputStream msg, long totalLength) throws TelteTixException {
                        int delimiterLength=0;
			String delimiter="";
			DelimitedInputStream diS=null;
			ProgressInputStream iS=new ProgressInputStream(msg,totalLength,0,100,this,syncObj);
				diS=new DelimitedInputStream(iS,crlf+crlf);

				// read the main headers unless they were already given
				if (currentHeader.length()==0) {
					// A header block set through setMessageHeaders before decoding is used as is.
					// Otherwise the block is read up to the first blank line.
					currentHeader=diS.readString()+crlf;
				}
				parts[maxParts][headersIndex]=currentHeader;

				parseHeaders(maxParts);

				bodyOffset[maxParts]=diS.getCurrentPozition(); // get the main-body start poz

				// note, if we do not see a boundary, it's just one part without a boundary!
				if (boundary.length()!=0) {
					diS.setDelimiter("--"+boundary);
					// skip past the first boundary
					diS.readString();
					// now, get the main-body length
					bodyLength[maxParts]=diS.getCurrentPozition()-bodyOffset[maxParts]-(boundary.length()+2);
					delimiter="--"+boundary;
					// This also covers the CRLF in front of each delimiter, which belongs to the
					// line break and not to the part body. For boundary "abc", delimiter is "--abc" (5)
					// and delimiterLength is 7.
					delimiterLength=delimiter.length()+2; // length of the boundary line plus two more characters
				} else {
					partCount=0;
					// Without a boundary the message is treated as one undivided body. The length
					// -1 is passed on to FragmentedInputStream when the message is read.
					bodyLength[maxParts]=-1;
					return;
				}

				// At most maxParts parts are read. partCount ends up equal to the number of parts
				// found.
				for (partCount=0;partCount<maxParts;partCount++) {
					diS.setDelimiter(crlf+crlf);
					String header=diS.readString();
					// After "--boundary" a chunk starting with "--" is the closing delimiter.
					// Anything after it is ignored.
					if (header.startsWith("--")) {
						return; // we had the closing double dash; return and ignore what's after the double dash.
					}
					// Every other chunk starts with the CRLF that ends the boundary line. It is
					// stripped, and a CRLF is appended so parseHeaderValue finds its line ends.
					// A part with no header lines gives an empty chunk, which parseHeaders
					// takes as the text/plain defaults.
					currentHeader=(header.length()==0) ? "" : header.substring(2)+crlf;
					// parse the stuff!
					parseHeaders(partCount);
					// finally! the body. get the offset...
					bodyOffset[partCount]=diS.getCurrentPozition();
					diS.setDelimiter(delimiter); // the body runs up to the next boundary
					if (!diS.skipToNext()) // end of data before the next boundary
						throw new TelteTixException(282);
					// so now, the length....
					bodyLength[partCount]=diS.getCurrentPozition()-bodyOffset[partCount]-delimiterLength;
				}
		}

                void setBoundaryIfEmpty(){
                    if( boundary.length()==0 ) {
                        if( randomizer==null ) {
                            randomizer = new Random();
                        }
                        byte[] randomBytes = new byte[30];
                        randomizer.nextBytes(randomBytes);
			netcode.setDecodedData(randomBytes);
                        netcode.setFormat(CNetCode.fmtBASE64);
                        try{
                            netcode.setAction(CNetCode.netcodeEncodeToString);
                        }catch( TelteTixException e ){};
			// The boundary is made once, from the encoded form of 30 random bytes, and kept until
			// reset or set. A failure of the encoding action is ignored.
			boundary = "----=_Next_Part_"+new String( netcode.getEncodedData() ) ;
                    }
                }

		void buildContentTypeAttr(int index) throws TelteTixException {
			String name=parts[index][nameIndex];
			parts[index][contentTypeAttrIndex]= (name.length()>0) ?
					"name=\""+name+"\"" : "";
		}

		void buildContentDispositionAttr(int index) throws TelteTixException {
			String name=parts[index][nameIndex],filename=parts[index][filenameIndex];
			StringBuffer tmpRet=new StringBuffer();
			if (name.length()>0) 	tmpRet.append("name=\""+name+"\"");
			if (filename.length()>0) tmpRet.append((name.length()>0 ? "; " : "")+"filename=\""+filename+"\"");
			parts[index][contentDispositionAttrIndex]= tmpRet.toString();
		}

		void buildHeaders(int index) throws TelteTixException {
			StringBuffer tmpRet=new StringBuffer();
			if (index==maxParts) tmpRet.append("MIME-Version: 1.0 (produced by IP*Works! www.mimevendor.example)"+crlf);
			String tmpString;
			if ((tmpString=parts[index][contentIdIndex]).length()>0)
				tmpRet.append("Content-Id: "+tmpString+crlf);
			tmpRet.append("Content-Type: ");
			if ((tmpString=parts[index][contentTypeIndex]).length()>0) {
				tmpRet.append(tmpString);
			} else {
				if (index==maxParts && partCount>0) tmpRet.append("multipart/mixed");
				else tmpRet.append("text/plain");
			}
			// The separator and an attribute are always written, so Content-Type always has a
			// parameter.
			tmpRet.append(";\t");
			if ((tmpString=parts[index][contentTypeAttrIndex]).length()>0) {
				tmpRet.append(tmpString);
			} else {
				// A multipart main message with no explicit attributes gets a boundary parameter,
				// which is generated when still empty.
				if (index==maxParts && partCount>0) {
                                        setBoundaryIfEmpty();
					tmpRet.append("boundary=\""+boundary+"\"");
				} else tmpRet.append("charset=\"iso-8859-1\"");
			}
			tmpRet.append(crlf);
			if ((tmpString=parts[index][contentDispositionIndex]).length()>0) {
				tmpRet.append("Content-Disposition: "+tmpString);
				if ((tmpString=parts[index][contentDispositionAttrIndex]).length()>0) {
					tmpRet.append("; "+tmpString);
				}
				tmpRet.append(crlf);
			}
			// finally the cte...
			if ((tmpString=parts[index][encodingIndex]).length()>0) {
				tmpRet.append("Content-Transfer-Encoding: "+tmpString+crlf);
			}
			parts[index][headersIndex]=tmpRet.toString();
		}

		/*
		 * write the encoded version of the part denoted by index into output.
		 */
		private void encode(OutputStream output, int index) throws TelteTixException {
			netcode.oStream=output;
			try {
				InputStream is;
				// A decoded file name, when set, takes precedence over body[index].
				if (parts[index][decodedFileIndex].length()>0) {
					try {
						is=new FileInputStream(parts[index][decodedFileIndex]);
					} catch (FileNotFoundException e) {
						throw new TelteTixException(4);
					}
				} else {
					is=new ByteArrayInputStream(body[index]);
				}
				int partSize=getPartSize(index);
                                // Each part gets its share of the 0..100 progress range. For
                                // example, 250 of 1000 bytes gives 25. Rounding down may stop
                                // short of 100.
                                int percentRange=(totalSize>0) ? (int)(((long)partSize*100)/totalSize) : 0;
				netcode.iStream=new ProgressInputStream(is,partSize,pozPercent,pozPercent+percentRange,this,syncObj);
		                pozPercent+=percentRange;

				try {
					switch (getPartEncoding(index)) {
						case pe_QuotedPrintable: {
							netcode.qpEncode();
							}
							break;
						case pe_Base64: {
							netcode.b64Encode();
							}
							break;
						default: {
							byte [] data=new byte[20000];
							int readBytes=0;
							while ((readBytes=netcode.iStream.read(data))>0) {
								netcode.oStream.write(data,0,readBytes);
							}
							}
							break;
					}
				} catch (IOException e) {
					throw new TelteTixException(6);
				}
			} finally {
				// Only the input is closed; output belongs to the caller.
				if (netcode.iStream!=null) {
					try {
						netcode.iStream.close();
					} catch(IOException e) {
					}
				}
				netcode.iStream=null;
				netcode.oStream=null;
			}
		}

		/*
		 * parts and _all_ their fields (except from body[]) must be set correctly before
		 * calling buildMessage.
		 */
		void buildMessage(OutputStream output) throws TelteTixException {
			// first: headers
			buildHeaders(maxParts);
			// now build the parts. the boundary etc...
			try {
				if (partCount>0) {
					// The boundary line starts with CRLF, so each part body is followed by the
					// line break that parseMessage subtracts through blcB.
					byte[] boundaryLine=("\r\n--"+boundary).getBytes();
					output.write(boundaryLine);
					pozPercent=0;
					totalSize=0;
					for (int i=0;i<partCount;i++){
						// The sum of the part sizes gives the total used to share out the progress
						// percentages.
						totalSize+=getPartSize(i);
					}
					for (int i=0;i<partCount;i++) {
						output.write(CMIME.crlfEol); // add a nice CRLF to all parts
						output.write(parts[i][headersIndex].getBytes());
						output.write(CMIME.crlfEol); // add a nice CRLF after all headers
						encode(output,i);
						output.write(boundaryLine);
					}
					// The last boundary line gets "--" to make it the closing delimiter.
					output.write(("--"+crlf).getBytes());
				}
			} catch (IOException e) {
				throw new TelteTixException(6);
			}
		}

		void setAction(int value) throws TelteTixException {
			setMIMEAction(value);
		}

		private void setMIMEAction(int value) throws TelteTixException {
			// Only one action may run at a time. A second call while busy throws 284.
			if (action!=a_Idle) {
					throw new TelteTixException(284);
			}
			InputStream is=null;
			OutputStream os=null;
			try{
					action=value;
					switch (value) {
						case a_DecodeFromFile:
							// The message bytes and header block are saved before resetAllHeaders,
							// which clears both, and the bytes are put back after. For
							// DecodeFromFile these bytes are the file name.
							currentMessageByte=body[maxParts];
							currentHeader=parts[maxParts][headersIndex];
							String iString=new String(currentMessageByte);
							is=new FileInputStream(iString);
							resetAllHeaders();
							body[maxParts]=currentMessageByte;
							parseMessage(is,(new File(iString)).length());
							break;
						case a_DecodeFromString:
							currentMessageByte=body[maxParts];
							currentHeader=parts[maxParts][headersIndex];
							is=new ByteArrayInputStream(body[maxParts]);
							resetAllHeaders();
							body[maxParts]=currentMessageByte;
							parseMessage(is,currentMessageByte.length);
							break;
						case ENCODE_TO_FILE:
							os=new FileOutputStream(new String(body[maxParts]));
							buildMessage(os);
							break;
						case a_EncodeToString:
							os=new ByteArrayOutputStream();
							buildMessage(os);
							body[maxParts]=((ByteArrayOutputStream) os).toByteArray();
							break;
						case RESET:
							resetAllHeaders();
							break;
						default:
							break;
					}
			} catch (IOException e) {
				throw(new TelteTixException(4));
			} finally {
				if (is!=null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (os!=null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
				is=null; os=null;
				// This runs even when the action fails, so the object always returns to idle.
				// lastAction then decides whether getters decode lazily from the stored message.
				lastAction=action;
				action=a_Idle;
			}
		}

                void fireProgress(int progress){
                    // Progress is dropped when no sink is set.
                    if(sink!=null){
                       sink.fireProgress(progress);
                    }
                }
}
