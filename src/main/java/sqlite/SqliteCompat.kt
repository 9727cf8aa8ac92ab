package sqlite

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Fallbacks for a database that does not support per-connection SQL.
 */
object SqliteCompat {

    /**
     * Always false, whatever db is passed.
     */
    @JvmStatic
    fun isEnabled(db: SupportSQLiteDatabase): Boolean {
        return false
    }

    /**
     * Always throws UnsupportedOperationException, so call it only when isEnabled is true.
     */
    @JvmStatic
    fun execSql(db: SupportSQLiteDatabase, sql: String, @SuppressLint("ArrayReturn") bindArgs: Array<Any?>?) {
        throw UnsupportedOperationException()
    }
}
