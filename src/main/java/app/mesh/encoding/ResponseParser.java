/*
 * Implemented once per reply type T; the pair's first element decides success.
 */
package app.mesh.encoding;

import android.util.Pair;

/**
 * Turns a node's reply into a result code (0 for success) and the value or error message.
 */
public interface ResponseParser<T> {

    Pair<Integer, ?> parseResponse(T response);
}
