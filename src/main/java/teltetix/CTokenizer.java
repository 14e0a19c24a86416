package teltetix;

class CTokenizer {

    private String str, token;
    private int start, end = -1;

    CTokenizer(String str, String token) {
	this.str = (str == null) ? "" : str;
	this.token = (token == null) ? "" : token;
    }

    /**
     * Returns "" both once exhausted and for an empty field, so "" does not mark the end.
     */
    String nextToken() {
	start = end + 1;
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
	if (end + 1 < str.length()) {
	    rval = str.substring(end+1);
	}
	return rval;
    }

}
