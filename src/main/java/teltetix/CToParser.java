/*
 * Splits a comma-separated address list into elements, returning the text inside angle brackets
 * when an element has them and ignoring commas inside double quotes. It stays one element ahead:
 * getNext runs in the constructor and on each nextElement, so hasMoreElements only checks for
 * null.
 */
package teltetix;

import java.util.Enumeration;

class CToParser implements Enumeration {

    private final static int inQuotes = 1;
    private final static int inBrackets = 2;
    private final static int outside = 3;
    private final static int afterBrackets = 4;

    private int state = outside;
    private int start = 0;
    private int current = 0;
    private int length;

    private Object next;

    private String to;

    CToParser(String to) {
	this.to = to;
	length = to.length();
	next = getNext();
    }

    /**
     * For example, "Doe, J" <a@b>, c@d yields "a@b" and then " c@d", keeping the leading space. An
     * element still inside quotes or brackets at the end of the string is dropped, and empty text
     * between two commas yields "".
     */
    private Object getNext() {
	while (true) {
	    if (current == length) {
		if ((state == outside) && (start < current)) {
		    int oldstart = start;
		    start = current;
		    return to.substring(oldstart, current);
		} else {
		    return null;
		}
	    }
	    char ch = to.charAt(current++);
	    switch (state) {
		case inQuotes:
		    if (ch == '"') {
			state = outside;
			start = current;
		    }
		    break;
		case inBrackets:
		    if (ch == '>') {
			state = afterBrackets;
			return to.substring(start, current - 1);
		    }
		    // A comma before '>' drops the bracketed text and starts a new element.
		    if (ch == ',') {
			state = outside;
			start = current;
		    }
		    break;
		case outside:
		    switch (ch) {	
			case ',':
			    state = outside;
			    int oldstart = start;
			    start = current;
			    return to.substring(oldstart, current - 1);
			case '"':
			    state = inQuotes;
			    break;
			case '<':
			    state = inBrackets;
			    start = current;
			    break;
		    }
		    break;
		case afterBrackets:
		    if (ch == ',') {
			state = outside;
			start = current;
		    }
		    break;
	    }
	}
    }

    public Object nextElement() {
	Object ret = next;
	next = getNext();
	return ret;
    }
    
    public boolean hasMoreElements() {
	return next != null;
    }

}
