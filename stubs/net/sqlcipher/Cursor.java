// Stand-in for SQLCipher (net.sqlcipher), whose native library does not load under Robolectric:
// the members that greenDAO 3.3.0 calls, over Android's own SQLite. Nothing is encrypted.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {
    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
