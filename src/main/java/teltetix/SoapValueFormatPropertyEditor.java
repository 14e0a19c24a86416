/*
 * Lets a bean builder show and set valueFormat as a name, converting between names and int codes
 * through the parallel arrays below.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for the ValueFormat property of the Soap class.
 */

public class SoapValueFormatPropertyEditor extends PropertyEditorSupport {
    private static String[] tagStrings = {
            "vfText", 
            "vfXML", 
            "vfFullXML"
	    };
    /**
     * Equal indexes pair a name with its code, so "vfFullXML" stores 2; the two arrays must stay
     * aligned.
     */
    private static int[] tagValues = {
            0, 
            1, 
            2
	    };

    public String[] getTags() {
        return tagStrings;
    }


    public String getJavaInitializationString() {
        return getValue().toString();
    }


    public String getAsText() {
        int v = ((Integer)getValue()).intValue();
	for(int i = 0; i < tagValues.length; i++)
	    if( v == tagValues[i] ) return tagStrings[i];
	return "";
    }


    /**
     * Matching is exact and case-sensitive; any other text, for example "vfxml", throws
     * IllegalArgumentException.
     */
    public void setAsText(String text) throws IllegalArgumentException {
        for(int i = 0; i < tagStrings.length; i++) {
            if( text.equals(tagStrings[i]) ) {
                setValue(new Integer(tagValues[i]));
                return;
            }
        }
        throw new IllegalArgumentException("bad property value");
    }
}
