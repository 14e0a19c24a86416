/*
 * Lets bean builder tools show and edit the Ftp action property as a list of constant names. The
 * name at index i of tagStrings translates to the number at index i of tagValues, and back.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class FtpActionPropertyEditor extends PropertyEditorSupport
{
    private static String[] tagStrings = {
	    "ftpIdle",
	    "ftpAbort",
	    "ftpLogon",
	    "ftpLogoff",
	    "ftpDownload",
	    "ftpUpload",
	    "ftpDeleteFile",
	    "ftpRenameFile",
	    "ftpListDirectory",
	    "ftpListDirectoryLong",
	    "ftpMakeDirectory",
	    "ftpRemoveDirectory",
	    "ftpAppend",
	    "ftpStoreUnique"
    };

    private static int[] tagValues = {
	    0,
	    1,
	    2,
	    3,
	    4,
	    5,
	    6,
	    7,
	    8,
	    9,
	    10,
	    11,
	    12,
	    13
    };

    public String[] getTags()
    {
	return tagStrings;
    }

    public String getJavaInitializationString()
    {
	return getValue().toString();

    }

    /**
     * Linear search by value: 4 yields "ftpDownload", a value with no tag yields "", and a
     * non-Integer value throws ClassCastException.
     */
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
