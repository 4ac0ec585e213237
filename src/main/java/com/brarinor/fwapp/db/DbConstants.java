/*
 * Holds the database file name and schema version plus, for each table, its name, primary-key
 * column, CREATE TABLE statement and column-name constants. City, History, User, Chat, Param and
 * Setting declare the same column set and differ only in TABLE_NAME. DbHelper passes DB_NAME and
 * DB_VERSION to SQLiteOpenHelper and runs City.CREATE_SQL when the database file is first created.
 * The column constants name those columns for queries.
 */
package com.brarinor.fwapp.db;

public class DbConstants {
	/**
	 * File name passed to SQLiteOpenHelper; changing it makes the helper open a different, empty
	 * database instead of the existing file.
	 */
	public static final String DB_NAME = "test.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it sends
	 * existing databases through DbHelper.onUpgrade rather than onCreate, so a table added only to
	 * onCreate reaches fresh installs only.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * These inner classes hold only compile-time String constants, which the compiler inlines into
	 * callers, so callers must be rebuilt after a value changes.
	 */
	public class City {
		public static final String TABLE_NAME = "city";

		/**
		 * _ID, ID and CREATE_SQL share one declaration. CREATE_SQL writes every column name as a
		 * literal instead of using the constants below, so a renamed constant must be changed here
		 * too. IF NOT EXISTS makes running it again on an existing database harmless, and
		 * AUTOINCREMENT keeps deleted _id values from being reused. Under SQLite type affinity
		 * BOOLEAN becomes numeric, FLOAT becomes real, and VERCHAR becomes TEXT because it
		 * contains CHAR.
		 */
		public static final String _ID = "_id"// 定义主键

				, ID = "id" // 需要存储的字段

		// 建表语句
		, CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", isValid BOOLEAN" + ", createUsersId INTEGER" + ", createDate INTEGER" + ", modDate INTEGER"
				+ ", seqNo INTEGER"
				+ ", lng FLOAT" + ", lat FLOAT" + ", versionNum VERCHAR" + ", isSedProperty VERCHAR" + ", pinYinName VERCHAR" + ")";

		// 需要存储的其他字段
		public static final String CITYNAME = "cityName";
		/**
		 * Each constant below must match a column name in CREATE_SQL exactly; a query built from a
		 * constant that has drifted from the statement fails with an unknown-column error.
		 */
		public static final String ISVALID = "isValid";
		public static final String CREATEUSERSID = "createUsersId";
		public static final String CREATEDATE = "createDate";
		public static final String MODDATE = "modDate";
		public static final String SEQNO = "seqNo";
		/**
		 * lng and lat are REAL columns, which SQLite stores as 8-byte floating point, so Java
		 * doubles round-trip without loss.
		 */
		public static final String LNG = "lng";
		public static final String LAT = "lat";
		public static final String VERSIONNUM = "versionNum";
		public static final String ISSEDPROPERT = "isSedProperty";
		public static final String PINYINNAME = "pinYinName";

	}

	/**
	 * Same columns and CREATE_SQL text as City; only TABLE_NAME differs, so the statement creates
	 * a separate table with an identical layout.
	 */
	public class History {
		public static final String TABLE_NAME = "history";

		public static final String _ID = "_id"// 定义主键

				, ID = "id" // 需要存储的字段

		// 建表语句
		, CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", isValid BOOLEAN" + ", createUsersId INTEGER" + ", createDate INTEGER" + ", modDate INTEGER"
				+ ", seqNo INTEGER"
				+ ", lng FLOAT" + ", lat FLOAT" + ", versionNum VERCHAR" + ", isSedProperty VERCHAR" + ", pinYinName VERCHAR" + ")";

		// 需要存储的其他字段
		public static final String CITYNAME = "cityName";
		public static final String ISVALID = "isValid";
		public static final String CREATEUSERSID = "createUsersId";
		public static final String CREATEDATE = "createDate";
		public static final String MODDATE = "modDate";
		public static final String SEQNO = "seqNo";
		public static final String LNG = "lng";
		public static final String LAT = "lat";
		public static final String VERSIONNUM = "versionNum";
		public static final String ISSEDPROPERT = "isSedProperty";
		public static final String PINYINNAME = "pinYinName";

	}

	/**
	 * User, Chat, Param and Setting repeat that layout too; a column change meant for every table
	 * has to be made in each CREATE_SQL copy.
	 */
	public class User {
		public static final String TABLE_NAME = "user";

		public static final String _ID = "_id"// 定义主键

				, ID = "id" // 需要存储的字段

		// 建表语句
		, CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", isValid BOOLEAN" + ", createUsersId INTEGER" + ", createDate INTEGER" + ", modDate INTEGER"
				+ ", seqNo INTEGER"
				+ ", lng FLOAT" + ", lat FLOAT" + ", versionNum VERCHAR" + ", isSedProperty VERCHAR" + ", pinYinName VERCHAR" + ")";

		// 需要存储的其他字段
		public static final String CITYNAME = "cityName";
		public static final String ISVALID = "isValid";
		public static final String CREATEUSERSID = "createUsersId";
		public static final String CREATEDATE = "createDate";
		public static final String MODDATE = "modDate";
		public static final String SEQNO = "seqNo";
		public static final String LNG = "lng";
		public static final String LAT = "lat";
		public static final String VERSIONNUM = "versionNum";
		public static final String ISSEDPROPERT = "isSedProperty";
		public static final String PINYINNAME = "pinYinName";

	}

	public class Chat {
		public static final String TABLE_NAME = "chat";

		public static final String _ID = "_id"// 定义主键

				, ID = "id" // 需要存储的字段

		// 建表语句
		, CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", isValid BOOLEAN" + ", createUsersId INTEGER" + ", createDate INTEGER" + ", modDate INTEGER"
				+ ", seqNo INTEGER"
				+ ", lng FLOAT" + ", lat FLOAT" + ", versionNum VERCHAR" + ", isSedProperty VERCHAR" + ", pinYinName VERCHAR" + ")";

		// 需要存储的其他字段
		public static final String CITYNAME = "cityName";
		public static final String ISVALID = "isValid";
		public static final String CREATEUSERSID = "createUsersId";
		public static final String CREATEDATE = "createDate";
		public static final String MODDATE = "modDate";
		public static final String SEQNO = "seqNo";
		public static final String LNG = "lng";
		public static final String LAT = "lat";
		public static final String VERSIONNUM = "versionNum";
		public static final String ISSEDPROPERT = "isSedProperty";
		public static final String PINYINNAME = "pinYinName";

	}

	public class Param {
		public static final String TABLE_NAME = "param";

		public static final String _ID = "_id"// 定义主键

				, ID = "id" // 需要存储的字段

		// 建表语句
		, CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", isValid BOOLEAN" + ", createUsersId INTEGER" + ", createDate INTEGER" + ", modDate INTEGER"
				+ ", seqNo INTEGER"
				+ ", lng FLOAT" + ", lat FLOAT" + ", versionNum VERCHAR" + ", isSedProperty VERCHAR" + ", pinYinName VERCHAR" + ")";

		// 需要存储的其他字段
		public static final String CITYNAME = "cityName";
		public static final String ISVALID = "isValid";
		public static final String CREATEUSERSID = "createUsersId";
		public static final String CREATEDATE = "createDate";
		public static final String MODDATE = "modDate";
		public static final String SEQNO = "seqNo";
		public static final String LNG = "lng";
		public static final String LAT = "lat";
		public static final String VERSIONNUM = "versionNum";
		public static final String ISSEDPROPERT = "isSedProperty";
		public static final String PINYINNAME = "pinYinName";

	}

	public class Setting {
		public static final String TABLE_NAME = "setting";

		public static final String _ID = "_id"// 定义主键

				, ID = "id" // 需要存储的字段

		// 建表语句
		, CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", isValid BOOLEAN" + ", createUsersId INTEGER" + ", createDate INTEGER" + ", modDate INTEGER"
				+ ", seqNo INTEGER"
				+ ", lng FLOAT" + ", lat FLOAT" + ", versionNum VERCHAR" + ", isSedProperty VERCHAR" + ", pinYinName VERCHAR" + ")";

		// 需要存储的其他字段
		public static final String CITYNAME = "cityName";
		public static final String ISVALID = "isValid";
		public static final String CREATEUSERSID = "createUsersId";
		public static final String CREATEDATE = "createDate";
		public static final String MODDATE = "modDate";
		public static final String SEQNO = "seqNo";
		public static final String LNG = "lng";
		public static final String LAT = "lat";
		public static final String VERSIONNUM = "versionNum";
		public static final String ISSEDPROPERT = "isSedProperty";
		public static final String PINYINNAME = "pinYinName";

	}

}
