/*
 * Wraps a CMIME delegate as a JavaBean. Message-level properties, per-part properties addressed by
 * a part index, and the encode, decode and reset operations all forward to that one delegate,
 * which the constructor creates and seeds with empty values. Work starts either through the action
 * methods, such as decodeFromString, or by writing one of the mime* codes to the Action property.
 * Progress comes back through fireProgress to a single registered MimeEventListener, and any
 * exception that listener throws is swallowed.
 */
package teltetix;

public class Mime implements java.io.Serializable   
{
	public static final String VERSION = "5.0.0.612";
	private transient String id = null;
	
	/**
	 * Two independent code sets share one declaration. The mime* values 0 to 5 are Action codes
	 * and the pe7* values 0 to 4 are part encodings, so the same number means different things
	 * depending on whether setAction or setPartEncoding receives it.
	 */
	public static final int mimeIdle = 0, mimeDecodeFromFile = 1, mimeDecodeFromString = 2, 
	mimeEncodeToFile = 3, mimeEncodeToString = 4, mimeResetData = 5, pe77Bit = 0, 
	pe7QuotedPrintable = 1, pe7Base64 = 2, pe78Bit = 3, pe7Binary = 4;
	
	/**
	 * Every property and action goes through this delegate. If CMIME's constructor throws, it
	 * stays null and later calls fail with NullPointerException.
	 */
	private CMIME obj = null;
	
	/**
	 * At most one listener, and it is transient, so it is lost on deserialization.
	 */
	private transient MimeEventListener eventSink = null;
	
	public void useJDK12(boolean b) 
	{
		// Static flag on CBase, shared beyond this instance.
		CBase.useJDK12 = b;
	}
	
	public String getAbout() {return "IP*Works! V5 Java Edition - www.vendor.example";}
	public void setAbout(String s) {}
	
	public Mime()
	{
    	// Printed to both standard output and standard error on every construction.
    	String banner = new StringBuffer().append("").
    	append("\n***************************************************************************").
    	append("\nThis application uses an evaluation version of IP*Works! V5 Java Edition.").
    	append("\nYou may use it for development purposes as specified in the Licensing").
    	append("\nAgreement.  A deployment license is required for distributing any").
    	append("\napplications that use these components. For more information, please").
    	append("\nvisit www.vendor.example.  Thank you for using our tools!").
    	append("\n***************************************************************************").
    	append("\n").toString();
    	
    	System.out.println(banner);
    	System.err.println(banner);
	
		try 
		{ 
			// A TelteTixException from the constructor or any seeding setter is swallowed, so the
			// defaults after the failing call are never applied.
			obj = new CMIME(this, this); 
			obj.setBoundary("");
			obj.setContentType("");
			obj.setContentTypeAttr("");
			// Seeded with a zero-length array rather than null.
			obj.setMessage(new byte[0]);
			obj.setMessageHeaders("");			
		}
		catch(TelteTixException e) { /* no-op */ }
	}
	
	public Mime(String licenseKey) {
		this();
	}
	
	public int getAction() {return obj.getAction(); }
	/**
	 * A nonzero action moves id from null to an empty string on first use, while mimeIdle (0)
	 * leaves it untouched. The code reaches CMIME without a range check here, so an out-of-range
	 * value like 9 is CMIME's to reject.
	 */
	public void setAction(int action) throws TelteTixException { if (id == null && action != 0) { id = ""; } obj.setAction(action); }
	public String getBoundary() {return obj.getBoundary(); }
	public void setBoundary(String boundary) throws TelteTixException { obj.setBoundary(boundary); }
	public String getContentType() {return obj.getContentType(); }
	public void setContentType(String contentType) throws TelteTixException { obj.setContentType(contentType); }
	public String getContentTypeAttr() {return obj.getContentTypeAttr(); }
	public void setContentTypeAttr(String contentTypeAttr) throws TelteTixException { obj.setContentTypeAttr(contentTypeAttr); }
	public byte[] getMessage() {return obj.getMessage(); }
	public void setMessage(byte[] message) throws TelteTixException { obj.setMessage(message); }
	public String getMessageHeaders() {return obj.getMessageHeaders(); }
	public void setMessageHeaders(String messageHeaders) throws TelteTixException { obj.setMessageHeaders(messageHeaders); }
	/**
	 * partIndex is not checked in this class. The per-part accessors declare TelteTixException,
	 * unlike message-level getters such as getPartCount.
	 */
	public String getPartContentDisposition(int partIndex) throws TelteTixException { return obj.getPartContentDisposition(partIndex); }
	public void setPartContentDisposition(int partIndex, String partContentDisposition) 
	throws TelteTixException { obj.setPartContentDisposition(partIndex, partContentDisposition);	}
	public String getPartContentDispositionAttr(int partIndex) throws TelteTixException { return obj.getPartContentDispositionAttr(partIndex); }
	public void setPartContentDispositionAttr(int partIndex, String partContentDispositionAttr) 
	throws TelteTixException { obj.setPartContentDispositionAttr(partIndex, partContentDispositionAttr); }
	public String getPartContentId(int partIndex) throws TelteTixException { return obj.getPartContentId(partIndex); }
	public void setPartContentId(int partIndex, String partContentId) 
	throws TelteTixException { obj.setPartContentId(partIndex, partContentId); }
	public String getPartContentType(int partIndex) throws TelteTixException { return obj.getPartContentType(partIndex); }
	public void setPartContentType(int partIndex, String partContentType) 
	throws TelteTixException { obj.setPartContentType(partIndex, partContentType);	}
	public String getPartContentTypeAttr(int partIndex) throws TelteTixException { return obj.getPartContentTypeAttr(partIndex); }
	public void setPartContentTypeAttr(int partIndex, String partContentTypeAttr)
	throws TelteTixException {obj.setPartContentTypeAttr(partIndex, partContentTypeAttr); }
	public int getPartCount() {return obj.getPartCount(); }
	/**
	 * Part count is writable as well as readable, and the value goes to CMIME unchanged.
	 */
	public void setPartCount(int partCount) throws TelteTixException { obj.setPartCount(partCount);	}
	public String getPartDecodedFile(int partIndex) throws TelteTixException { return obj.getPartDecodedFile(partIndex); }
	public void setPartDecodedFile(int partIndex, String partDecodedFile) 
	throws TelteTixException {obj.setPartDecodedFile(partIndex, partDecodedFile); }
	/**
	 * Decoded content is handled as raw bytes despite the String in the name. The overload further
	 * down takes a slice of the array instead.
	 */
	public byte[] getPartDecodedString(int partIndex) throws TelteTixException { return obj.getPartDecodedString(partIndex); }
	public void setPartDecodedString(int partIndex, byte[] partDecodedString) 
	throws TelteTixException { obj.setPartDecodedString(partIndex, partDecodedString); }
	public int getPartEncoding(int partIndex) throws TelteTixException { return obj.getPartEncoding(partIndex); }
	public void setPartEncoding(int partIndex, int partEncoding) 
	throws TelteTixException { obj.setPartEncoding(partIndex, partEncoding); }
	public String getPartFilename(int partIndex) throws TelteTixException { return obj.getPartFilename(partIndex); }
	public void setPartFilename(int partIndex, String partFilename) 
	throws TelteTixException { obj.setPartFilename(partIndex, partFilename);	}
	public String getPartHeaders(int partIndex) throws TelteTixException { return obj.getPartHeaders(partIndex); }
	public void setPartHeaders(int partIndex, String partHeaders) 
	throws TelteTixException { obj.setPartHeaders(partIndex, partHeaders); }
	public String getPartName(int partIndex) throws TelteTixException { return obj.getPartName(partIndex); }
	public void setPartName(int partIndex, String partName) 
	throws TelteTixException { obj.setPartName(partIndex, partName); }
	/**
	 * Part size has a getter only, so it is read-only.
	 */
	public int getPartSize(int partIndex) throws TelteTixException { return obj.getPartSize(partIndex); }
	/**
	 * The offset and length arguments go straight to CMIME without being checked.
	 */
	public void setMessage(byte[] message, int offset, int length) 
	throws TelteTixException { obj.setMessage(message, offset, length); }
	/**
	 * Offset and length go to CMIME unchecked, as in the three-argument setMessage.
	 */
	public void setPartDecodedString(int partIndex, byte[] partDecodedString, 
        int offset, int length) 
	throws TelteTixException { obj.setPartDecodedString(partIndex, partDecodedString,
        offset, length); }
	/**
	 * These five methods call CMIME's do_ methods directly, next to setting Action with the
	 * matching code. Unlike setAction, they leave id unchanged.
	 */
	public void decodeFromFile() throws TelteTixException {obj.do_DecodeFromFile();}
	public void decodeFromString() throws TelteTixException {obj.do_DecodeFromString();}
	public void encodeToFile() throws TelteTixException {obj.do_EncodeToFile();}
	public void encodeToString() throws TelteTixException {obj.do_EncodeToString();}
	public void resetData() throws TelteTixException {obj.do_ResetData();}
	
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException  {}
	
	private void readObject(java.io.ObjectInputStream in)
	throws java.lang.ClassNotFoundException, java.io.IOException {
	}
	
	/* The following methods fire the events.  */
	
	public void fireProgress(int percentDone) { 
    	// Builds a MimeProgressEvent only when a listener exists, and discards any Throwable it
    	// throws.
    	if (eventSink != null) { 
			MimeProgressEvent e = new MimeProgressEvent(this); 
			e.percentDone = percentDone; 
			try { 
				eventSink.progress(e);
			} catch(Throwable th) { /* no-op */ } 
		} 
    }
	public synchronized void addMimeEventListener(MimeEventListener listener)
		throws java.util.TooManyListenersException {
		// Overwrites any earlier listener. The declared TooManyListenersException is never thrown.
		eventSink = listener;
	}
	
	/**
	 * Clears the listener if it is the one registered.
	 */
	public synchronized void removeMimeEventListener(
		MimeEventListener listener) {
		// Clears the slot only for the identical reference.
		if (eventSink == listener) eventSink = null;
	}
	
}
