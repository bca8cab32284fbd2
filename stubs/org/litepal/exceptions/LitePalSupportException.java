// Stand-in for LitePal's LitePalSupportException: a failed save, update or delete.
package org.litepal.exceptions;

public class LitePalSupportException extends RuntimeException {
    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
