package io.tormera.sdk

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigrations {

    /**
     * Adds the adType column to StorableReward; existing rows default to REWARDED.
     */
    @JvmField
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite rejects adding a NOT NULL column without a default, so this default both
            // satisfies that rule and fills the existing rows.
            database.execSQL("ALTER TABLE StorableReward ADD COLUMN adType TEXT NOT NULL DEFAULT 'REWARDED'")
        }
    }

    /**
     * Adds the nullable installClickSource column to StorableReward.
     */
    @JvmField
    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE StorableReward ADD COLUMN installClickSource TEXT DEFAULT NULL")
        }
    }
}
