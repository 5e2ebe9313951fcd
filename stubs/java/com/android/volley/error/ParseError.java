// Stand-in for VolleyPlus' com.android.volley.error.ParseError (outside code no registry serves), written from the app's callers.
package com.android.volley.error;

/** The answer's body could not be parsed. */
public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
