/*
 * Property editor that shows the Webform encoding integer as one of three named choices. It
 * converts in both directions through two parallel arrays, where a name and its value share an
 * index.
 */
package teltetix;

import java.beans.PropertyEditorSupport;

public class WebformEncodingPropertyEditor extends PropertyEditorSupport
{
    private static String[] tagStrings =
    {
        "encURLEncoding",
        "encMultipartFormData",
        "encQueryString",
    };
    /**
     * Must keep the same length and order as tagStrings, because both conversions pair them by
     * index.
     */
    private static int[] tagValues =
    {
        0,
        1,
        2,
    };

    public String[] getTags() { return tagStrings; }
    /**
     * Emits the integer itself as the initializer text, for example 2 for encQueryString.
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
        // A value with no matching tag yields empty text instead of an error.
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
        // Any name not in tagStrings is rejected, including a differently cased one.
        throw new IllegalArgumentException("bad property value");
    }
}
