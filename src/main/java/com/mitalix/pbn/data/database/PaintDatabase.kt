/*
 * Defines the Room database for the ImageDb entity at schema version 11, with converters for int
 * sets and calendars. Each companion Migration adds one column to the images table and moves the
 * schema up exactly one version, from 1 to 11. Room chains them to upgrade an install from any
 * earlier version, but only once they are passed to the database builder.
 */
package com.mitalix.pbn.data.database

import app.db.image.CalendarConverter
import app.db.image.ImageDao
import app.db.image.ImageDb
import app.db.image.IntSetConverter
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * This version must match the end version of the last migration; raising it without a Migration
 * from 11 stops Room from opening an existing database unless destructive fallback is configured.
 */
@Database(entities = [ImageDb::class], version = 11)
@TypeConverters(
		IntSetConverter::class,
		CalendarConverter::class
)
abstract class PaintDatabase: RoomDatabase() {
	
	/**
	 * Room generates the implementation behind this DAO accessor.
	 */
	abstract fun imageDao(): ImageDao
	
	companion object {
		
		@JvmField
		val MIGRATION_1_2: Migration = object : Migration(1, 2) {
			override fun migrate(database: SupportSQLiteDatabase) {
				// A NOT NULL column added to a table with rows needs a DEFAULT, so existing rows
				// receive 0 here.
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN rewarded_need_watch INTEGER NOT NULL DEFAULT 0")
			}
		}
		
		@JvmField
		val MIGRATION_2_3: Migration = object : Migration(2, 3) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN creation_timestamp INTEGER NOT NULL DEFAULT 0")
			}
		}
		
		@JvmField
		val MIGRATION_3_4: Migration = object : Migration(3, 4) {
			override fun migrate(database: SupportSQLiteDatabase) {
				// daily_date is nullable TEXT with no default, so rows from before version 4 read
				// it as NULL.
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN daily_date TEXT")
			}
		}
		
		@JvmField
		val MIGRATION_4_5: Migration = object : Migration(4, 5) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN need_generate_preview INTEGER NOT NULL DEFAULT 0")
			}
		}
		
		@JvmField
		val MIGRATION_5_6: Migration = object : Migration(5, 6) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN unlock_time INTEGER NOT NULL DEFAULT 0")
			}
		}

		
		@JvmField
		val MIGRATION_6_7: Migration = object : Migration(6, 7) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN need_generate_preview_timestamp INTEGER NOT NULL DEFAULT 0")
			}
		}
		
		
		@JvmField
		val MIGRATION_7_8: Migration = object : Migration(7, 8) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN is_hard INTEGER NOT NULL DEFAULT 0")
			}
		}
		
		@JvmField
		val MIGRATION_8_9: Migration = object : Migration(8, 9) {
			override fun migrate(database: SupportSQLiteDatabase) {
				// Unlike the other added columns, version defaults to 1, so rows migrated from
				// version 8 start at 1.
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN version INTEGER NOT NULL DEFAULT 1")
			}
		}
		
		@JvmField
		val MIGRATION_9_10: Migration = object : Migration(9, 10) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN is_special INTEGER NOT NULL DEFAULT 0")
			}
		}
		
		@JvmField
		val MIGRATION_10_11: Migration = object : Migration(10, 11) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL("ALTER TABLE images "
						+ "ADD COLUMN has_no_watermark INTEGER NOT NULL DEFAULT 0")
			}
		}
	}
}
