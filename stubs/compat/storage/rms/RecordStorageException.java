/*
 * Stand-in for the maker's record-store layer: the failure of a record store operation.
 */
package compat.storage.rms;

public class RecordStorageException extends Exception {
    public RecordStorageException(String message) {
        super(message);
    }
}
