/*
 * Property editor that shows the Pop action int as one of six named tags, taken from tagStrings
 * and tagValues, parallel arrays matched by index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class PopActionPropertyEditor extends PropertyEditorSupport {
    
	private static String[] tagStrings =  {
	  "popIdle",
	  "popConnect",
	  "popDisconnect",
	  "popRetrieve",
	  "popDelete",
	  "popReset"
	};
	private static int[] tagValues =  {
	  0,
	  1,
	  2,
	  3,
	  4,
	  5
	};

	public String[] getTags() {
		return tagStrings;
	}

	public String getJavaInitializationString() {
		return getValue ().toString ();
	}

	/**
	 * A value with no tag, such as 9, yields an empty string, whereas getJavaInitializationString
	 * emits the plain number, for example "3" for popRetrieve.
	 */
	public String getAsText (){
		int intValue = ((Integer) getValue ()).intValue ();
		for ( int i = 0; i < tagValues.length; i++ ){
			if ( intValue == tagValues [i])
			  return tagStrings[i];
		}
		return "";
	}

	public void setAsText (String text) throws java.lang.IllegalArgumentException {
		for ( int i = 0; i < tagStrings.length; i++ ){
			if ( text.equals (tagStrings[i])){
			   setValue (new Integer (tagValues[i]));
			   return;
			}
		}
		throw new IllegalArgumentException ("bad property value");
	}
}
