// Stand-in for androidx.room.EmptyResultSetException of room-rxjava2 2.2.x (not served).
package androidx.room;

/**
 * The error a Single query gives when it finds no row (ImageDaoImpl.findByName, countCompleted).
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
