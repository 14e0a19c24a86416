/*
 * Posts form fields and files to a URL as a multipart/form-data request built on CHTTP, and relays
 * connection, header, cookie, error and transfer callbacks to a Webupload sink. Callers fill two
 * pairs of parallel name/value arrays through the 1-based setters or the do_Add methods, then
 * start an upload or a reset through setAction, which lets only one action run at a time under
 * syncObj. An upload turns the entries into parts of a CMIME object, has it write the body to a
 * temporary file, attaches that file to the HTTP post and deletes it afterwards. Errors are
 * gathered in pendingException and rethrown once the action is back to IDLE.
 */
package teltetix;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

class CWebUpload extends CHTTP {
    /**
     * These codes are this class's own state; they are separate from the numeric codes passed to
     * super.setAction and mime.setAction.
     */
    private static final int IDLE = 0, /* Action in UploadAction */UPLOAD = 1,
            RESET = 2;

    /**
     * Shared by all instances, so each upload in the JVM gets its own temporary file name, such as
     * wup1.tmp and then wup2.tmp.
     */
    private static final AtomicInteger tmpSeq = new AtomicInteger();

    /**
     * Stays IDLE unless an upload or reset is running; setWUAction refuses a second action while
     * this is not IDLE.
     */
    private int action = IDLE;

    /**
     * Form names and values are parallel arrays: entry k of each describes the same field, and
     * their length is the field count.
     */
    private String[] formVarNames = new String[0];

    private String[] formVarValues = new String[0];

    /**
     * File entries use the same layout: a field name per slot here and, in fileVarValues, the path
     * of the file sent under that name.
     */
    private String[] fileVarNames = new String[0];

    private String[] fileVarValues = new String[0];

    private int formVarCount, fileVarCount;

    /**
     * Reused for every upload: its part count and parts are set again each time rather than a new
     * object being made.
     */
    protected CMIME mime;

    private Webupload sink;

    /**
     * Each fire method checks sink for null, so events are dropped when no sink is given.
     */
    CWebUpload(Webupload sink, Object userObj) {
        super(null, userObj);
        this.sink = sink;
        mime = new CMIME(null, userObj);
    }

    // ////////////////////////////////////////////////////////////////
    //
    // INTERNAL METHOD METHODS
    //
    // ///////////////////////////////////////////////////////////////
    void do_AddFileVar(String host, String varvalue) throws TelteTixException {
        // Appends a file entry: the arrays grow by one, keeping existing entries, and the new last
        // slot gets the first argument as field name and the second as file path; with two files
        // present, ind is 2 and 1-based slot 3 is written.
        int ind = getFileCount();
        setFileCount(ind + 1);
        setFileVarNames(ind + 1, host);
        setFileNames(ind + 1, varvalue);
    }

    void do_AddFormVar(String varname, String varvalue) throws TelteTixException {
        // Same pattern for a form field: with 3 fields present, p is 4, the arrays grow to 4 and
        // 1-based slot 4 takes the pair.
        int p = getFormVarCount() + 1;
        setFormVarCount(p);
        setFormVarNames(p, varname);
        setFormVarValues(p, varvalue);
    }

    /**
     * Setting IDLE does not store it in action directly; setWUAction turns it into a call to
     * interrupt().
     */
    void do_Interrupt() throws TelteTixException {
        setAction(IDLE);
    }

    void do_Reset() throws TelteTixException {
        setAction(RESET);
    }

    void do_Upload() throws TelteTixException {
        setAction(UPLOAD);
    }

    /**
     * The URL is set before the action starts, so the upload posts to location.
     */
    void do_UploadTo(String location) throws TelteTixException {
        setURL(location);
        setAction(UPLOAD);
    }

    // ////////////////////////////////////////////////////////////////
    //
    // FILEVAR PROPERTIES
    //
    // ///////////////////////////////////////////////////////////////
    // FILEVARCOUNT PROPERTY //
    private void checkFileIndex(int ind) throws TelteTixException {
        // Takes a 0-based index; callers subtract one from the 1-based property index first, so
        // property index 0 or one past the count fails with code 158.
        if (ind < 0 || ind >= fileVarNames.length)
            throw new TelteTixException(158);
    }

    /**
     * Resizes both file arrays to newCnt, with negatives clamped to 0, keeping the first min(old,
     * new) entries and leaving new slots null; shrinking from 3 to 1 keeps entry 0 only, growing
     * from 1 to 3 copies entry 0 and adds two nulls.
     */
    void setFileCount(int newCnt) {
        int i;
        String[] tmpNames, tmpValues;
        int oldCnt;
        if (newCnt < 0)
            newCnt = 0;
        tmpNames = fileVarNames;
        tmpValues = fileVarValues;
        oldCnt = tmpNames.length;
        synchronized (syncObj) {
            fileVarNames = new String[newCnt];
            fileVarValues = new String[newCnt];
            // newCnt is reused here as the copy length, capped at the old size so the loop never
            // reads past the old arrays.
            if (newCnt > oldCnt)
                newCnt = oldCnt;
            for (i = 0; i < newCnt; i++) {
                fileVarNames[i] = tmpNames[i];
                fileVarValues[i] = tmpValues[i];
            }
        }
    }

    int getFileCount() {
        return fileVarNames.length;
    }

    /**
     * Index i is 1-based; the check and the store run under the same lock that resizing uses, so
     * the array cannot be swapped between them.
     */
    void setFileVarNames(int i, String fileVarName) throws TelteTixException {
        i--;
        synchronized (syncObj) {
            checkFileIndex(i);
            fileVarNames[i] = fileVarName;
        }
    }

    String getFileVarNames(int i) throws TelteTixException {
        i--;
        checkFileIndex(i);
        return fileVarNames[i];
    }

    void setFileNames(int i, String fileName) throws TelteTixException {
        i--;
        synchronized (syncObj) {
            checkFileIndex(i);
            fileVarValues[i] = fileName;
        }
    }

    String getFileNames(int i) throws TelteTixException {
        i--;
        checkFileIndex(i);
        return fileVarValues[i];
    }

    // //////////////////////////////////////////////////////////////
    // FORMVAR PROPERTIES
    // /////////////////////////////////////////////////////////////
    // FORMVARCOUNT PROPERTY //
    private void checkFormIndex(int ind) throws TelteTixException {
        // Same 0-based rule as checkFileIndex, but a bad form index fails with code 159.
        if (ind < 0 || ind >= formVarNames.length)
            throw new TelteTixException(159);
    }

    /**
     * Same resize rule as setFileCount, applied to the form arrays.
     */
    void setFormVarCount(int newCnt) {
        int i;
        String[] tmpNames, tmpValues;
        int oldCnt;
        if (newCnt < 0)
            newCnt = 0;
        tmpNames = formVarNames;
        tmpValues = formVarValues;
        oldCnt = tmpNames.length;
        synchronized (syncObj) {
            formVarNames = new String[newCnt];
            formVarValues = new String[newCnt];
            if (newCnt > oldCnt)
                newCnt = oldCnt;
            for (i = 0; i < newCnt; i++) {
                formVarNames[i] = tmpNames[i];
                formVarValues[i] = tmpValues[i];
            }
        }
    }

    int getFormVarCount() {
        return formVarNames.length;
    }

    void setFormVarNames(int i, String val) throws TelteTixException {
        i--;
        synchronized (syncObj) {
            checkFormIndex(i);
            formVarNames[i] = val;
        }
    }

    String getFormVarNames(int i) throws TelteTixException {
        i--;
        checkFormIndex(i);
        return formVarNames[i];
    }

    void setFormVarValues(int i, String val) throws TelteTixException {
        i--;
        synchronized (syncObj) {
            checkFormIndex(i);
            formVarValues[i] = val;
        }
    }

    String getFormVarValues(int i) throws TelteTixException {
        i--;
        checkFormIndex(i);
        return formVarValues[i];
    }

    // ////////////////////////////////////////////////////////////////
    // ACTION PROPERTIES
    // ///////////////////////////////////////////////////////////////
    // ACTION PROPERTY //
    // Called internally for resets and uploads
    int getAction() {
        return action;
    }

    void setAction(int act) throws TelteTixException {
        setWUAction(act);
    }

    /**
     * The busy check, restart() and the action update happen together under syncObj; the upload or
     * reset then runs outside the lock, and the finally block always returns action to IDLE.
     */
    private void setWUAction(int act) throws TelteTixException {
        // IDLE means interrupt: it returns at once without touching the temporary file or
        // pendingException.
        if (act == IDLE) {
            interrupt();
            return;
        }
        synchronized (syncObj) {
            // A second upload or reset while one runs fails with code 532 and leaves the running
            // one alone.
            if (action != IDLE)
                throw new TelteTixException(532);
            restart();
            action = act;
        }

        // The name is built before the try so the finally block deletes the same file; it is built
        // for a reset too, and the delete in finally runs either way.
        String tmpName = "wup" + tmpSeq.incrementAndGet() + ".tmp";
        try {
            switch (act) {
                case UPLOAD: {
                    mime.setAction(5);
                    // Add form Variables
                    int formcnt = getFormVarCount();
                    int filecnt = getFileCount();
                    // Form fields take parts 0 to formcnt-1 and files follow them, so with 2
                    // fields and 1 file the file is part 2 of 3.
                    mime.setPartCount(formcnt + filecnt);
                    for (int x = 0; x < formcnt; x++) {
                        // Field values become part bodies as bytes in the platform default
                        // charset, and each part gets its own Content-Disposition header carrying
                        // the field name.
                        mime.setPartDecodedString(x, formVarValues[x].getBytes());
                        mime.setPartEncoding(x, 0);
                        StringBuffer tmp = new StringBuffer();
                        tmp.append("Content-Disposition: form-data")
                                .append("; name=\"").append(formVarNames[x])
                                .append("\"").append("\r\n");
                        mime.setPartHeaders(x, tmp.toString());
                    }
                    // Add file Variables
                    for (int x = 0; x < filecnt; x++) {
                        // Each file part takes its body from the path in fileVarValues, and its
                        // header repeats that same path as the filename.
                        mime.setPartDecodedFile(formcnt + x, fileVarValues[x]);
                        mime.setPartContentDisposition(formcnt + x, "form-data");
                        mime.setPartContentType(formcnt + x, "application/octet-stream");
                        mime.setPartEncoding(formcnt + x, 4);
                        StringBuffer tmp = new StringBuffer();
                        tmp.append("Content-Disposition: form-data")
                                .append("; name=\"").append(fileVarNames[x]).append("\"");
                        tmp.append("; filename=\"").append(fileVarValues[x]).append("\"")
                                .append("\r\n").append(
                                "Content-Type: application/octet-stream").append(
                                "\r\n");
                        mime.setPartHeaders(formcnt + x, tmp.toString());
                    }
                    // create the mime body
                    if (mime.getPartCount() < 2)
                        mime.setPartCount(2);
                    // The body is written to a temporary file in the working directory; the Content-Type
                    // must carry the same boundary the MIME object used, and the file is attached
                    // before the post starts.
                    mime.setMessage(tmpName.getBytes());
                    mime.setAction(3);
                    super.setContentType("multipart/form-data; boundary=\""
                            + mime.getBoundary() + "\"");
                    super.setAttachedFile(tmpName);
                    super.setPostData("\r\n\r\n".getBytes());
                    super.setAction(2);
                    break;
                }
                case RESET: {
                    // Both lists are emptied before the HTTP reset, so the next upload starts with
                    // no parts.
                    setFormVarCount(0);
                    setFileCount(0);
                    super.setAction(4);
                    break;
                }
                default:
                    break;
            }
        } catch (TelteTixException e) {
            // Only the first error is kept; one already stored in pendingException wins over this
            // one.
            if (pendingException == null)
                pendingException = e;
        } finally {
            try {
                // The temporary file is removed whether the upload succeeded or failed; a refused delete is
                // ignored.
                new File(tmpName).delete();
            } catch (SecurityException se) {
            }

            // action returns to IDLE before any rethrow, so a failed upload does not leave the
            // object busy.
            synchronized (syncObj) {
                action = IDLE;
                if (pendingException != null) {
                    // For code 201 the connection is also closed, ignoring any failure to close,
                    // before the error is rethrown.
                    if (pendingException.getCode() == 201) {
                        try {
                            setConnected(false, 0);
                        } catch (TelteTixException e1) {
                        }
                    }
                    throw pendingException;
                }
            }
        }
    }

    /**
     * A null exception is reported as code 0 with "OK"; otherwise the exception's code and message
     * are passed on.
     */
    void fireConnected(TelteTixException e) {
        if (sink != null) {
            if (e != null)
                sink.fireConnected(e.getCode(), e.getMessage());
            else
                sink.fireConnected(0, "OK");
        }
    }

    void fireDisconnected(TelteTixException e) {
        if (sink != null) {
            if (e != null)
                sink.fireDisconnected(e.getCode(), e.getMessage());
            else
                sink.fireDisconnected(0, "OK");
        }
    }

    void fireError(TelteTixException e) {
        if (sink != null) {
            sink.fireError(e.getCode(), e.getMessage());
        }
    }

    void fireHeader(String field, String value) {
        if (sink != null)
            sink.fireHeader(field, value);
    }

    void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {
        if (sink != null)
            sink.fireSetCookie(name, value, expires, domain, path, secure);
    }

    /**
     * Direction 0 is reported as upload progress 0 and direction 1 as a start of transfer; nothing
     * is reported while an error is pending.
     */
    void fireStartTransfer(int direction) {
        if (direction == 0 && sink != null && pendingException == null)
            sink.fireUploadProgress(0);
        if (direction == 1 && sink != null && pendingException == null)
            sink.fireStartTransfer();
    }

    /**
     * Only direction 1 data reaches the sink; direction 0 gives no per-chunk progress.
     */
    void fireTransfer(int direction, int byteswritten, byte[] text) {
        if (direction == 1 && sink != null && pendingException == null)
            sink.fireTransfer(byteswritten, text);
    }

    /**
     * Direction 0 ends with upload progress 100 and direction 1 with an end of transfer, again
     * only while no error is pending.
     */
    void fireEndTransfer(int direction) {
        if (direction == 0 && sink != null && pendingException == null)
            sink.fireUploadProgress(100);
        if (direction == 1 && sink != null && pendingException == null)
            sink.fireEndTransfer();
    }
}
