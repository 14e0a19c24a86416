/*
 * Property editor for the Ftp transfer mode, pairing tmDefault, tmASCII and tmBinary with 0, 1 and
 * 2 by matching index in the two arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class FtpTransferModePropertyEditor extends PropertyEditorSupport
{
    private static String[] tagStrings = {
	    "tmDefault",
	    "tmASCII",
	    "tmBinary"
    };

    private static int[] tagValues = {
	    0,
	    1,
	    2
    };

    public String[] getTags()
    {
	return tagStrings;
    }

    /**
     * Returns the bare number, for example "2" for tmBinary, which generated code can use as a
     * Java int literal.
     */
    public String getJavaInitializationString()
    {
	return getValue().toString();

    }

    public String getAsText()
    {
	int value = ((Integer)getValue()).intValue();
	for (int i = 0; i < tagValues.length; i++)
	    if (value == tagValues[i])
		return tagStrings[i];
	return "";
    }

    public void setAsText(String s) throws IllegalArgumentException
    {
	for (int i = 0; i < tagStrings.length; i++)
	    if (s.equals(tagStrings[i])) {
		setValue(new Integer(tagValues[i]));
		return;
	    }
	throw new IllegalArgumentException("bad property value");
    }
}
