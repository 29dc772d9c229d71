package com.jb.ga0.commerce.util.io;

/**
 * A write to a Database that SQLite refused.
 */
public class DatabaseException extends Exception {
    /**
     * The cause is the SQLException from insertOrThrow or update.
     */
    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
