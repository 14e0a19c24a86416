/*
 * Property editor that shows the firewall type int as one of four named tags; tagStrings and
 * tagValues are parallel arrays matched by index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class NntpFirewallTypePropertyEditor extends PropertyEditorSupport {
    
	private static String[] tagStrings =  {
	  "fwNone",
	  "fwTunnel",
	  "fwSOCKS4",
	  "fwSOCKS5"
	};
	private static int[] tagValues =  {
	  0,
	  1,
	  2,
	  3
	};

	public String[] getTags() {
		return tagStrings;
	}

	public String getJavaInitializationString() {
		return getValue ().toString ();
	}

	public String getAsText (){
		int intValue = ((Integer) getValue ()).intValue ();
		for ( int i = 0; i < tagValues.length; i++ ){
			if ( intValue == tagValues [i])
			  return tagStrings[i];
		}
		return "";
	}

	public void setAsText (String text) throws java.lang.IllegalArgumentException {
		// Matching is exact and case-sensitive, so "fwsocks5" throws while "fwSOCKS5" stores
		// Integer 3.
		for ( int i = 0; i < tagStrings.length; i++ ){
			if ( text.equals (tagStrings[i])){
			   setValue (new Integer (tagValues[i]));
			   return;
			}
		}
		throw new IllegalArgumentException ("bad property value");
	}
}
