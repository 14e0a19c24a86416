/*
 * Lets builder tools pick the Webform firewall type by name. getAsText and setAsText convert
 * between the stored integer and the tags fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 by matching
 * index in two parallel arrays.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class WebformFirewallTypePropertyEditor extends PropertyEditorSupport
{
    private static String[] tagStrings =
    {
        "fwNone",
        "fwTunnel",
        "fwSOCKS4",
        "fwSOCKS5",
    };
    /**
     * Must keep the same length and order as tagStrings, because lookups pair them by index.
     */
    private static int[] tagValues =
    {
        0,
        1,
        2,
        3,
    };

    public String[] getTags() { return tagStrings; }
    /**
     * Emits the bare integer, for example 3 for fwSOCKS5.
     */
    public String getJavaInitializationString() { return  getValue().toString(); }

    public String getAsText()
    {
        int value = ((Integer) getValue()).intValue();

        for ( int i = 0; i < tagValues.length; i++ )
        {
            if ( value == tagValues[ i ] )
                return tagStrings[ i ] ;
        }
        // A value outside 0 to 3 yields empty text instead of an error.
        return "";
    }

    public void setAsText(String tagValue) throws IllegalArgumentException
    {
        for ( int i = 0; i < tagStrings.length; i++ )
        {
            if ( tagValue.equals( tagStrings[ i ] ) )
            {
                setValue( new Integer( tagValues[ i ] ) );
                return;
            }
        }
        // Names are matched exactly and case-sensitively, so "fwsocks4" ends here.
        throw new IllegalArgumentException("bad property value");
    }
}
