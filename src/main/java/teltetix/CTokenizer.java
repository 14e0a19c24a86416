/*
 * Splits str at each occurrence of token, returning one piece per nextToken call and "" once the
 * string is used up; getRemaining returns the text after the last piece without consuming it.
 */
package teltetix;

class CTokenizer {

    private String str, token;
    private int start, end = -1;

    CTokenizer(String str, String token) {
	this.str = (str == null) ? "" : str;
	this.token = (token == null) ? "" : token;
    }

    String nextToken() {
	start = next();
	String rval = "";
	if (start < str.length()) {
	    end = str.indexOf(token, start);
	    if (end == -1) {
		end = str.length(); 
	    }
	    rval = str.substring(start, end);
	}
	return rval;
    }

    String getRemaining() {
	String rval = "";
	if (next() < str.length()) {
	    rval = str.substring(next());
	}
	return rval;
    }

    private int next() {
	// Skips past the separator; for example, "a::b" with "::" sets end to 1, so the next token
	// starts at 3.
	return (end == -1) ? 0 : end + Math.max(token.length(), 1);
    }

}
