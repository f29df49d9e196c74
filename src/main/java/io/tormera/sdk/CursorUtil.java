package io.tormera.sdk;

import android.database.Cursor;

/**
 * The column lookup the hand-written DAOs call under its short name: Room's
 * CursorUtil.getColumnIndexOrThrow, which throws when the cursor has no such column.
 */
final class CursorUtil {
    private CursorUtil() {
    }

    static int e(Cursor cursor, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
