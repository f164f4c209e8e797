/*
 * Maps Feature objects to rows of a local SQLite table and back, with readFeature and
 * toContentValues as the two conversions used by the public methods. Insert leaves the _id key to
 * SQLite, while update and delete find their row by the feature's row id. Because every public
 * method opens its own connection, callers may create a new instance per call, as FeaturesFragment
 * does.
 */
package com.garmeria.shahrnama.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SQLite store for saved features in one "features" table. Each method closes the database after
 * its call.
 */
public class FeatureDatabase extends SQLiteOpenHelper {

	public FeatureDatabase(Context context) {

		// Schema version 2; opening a database file made with an older version runs onUpgrade.
		super(context, "Shahrnama.db", null, 2);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(
				"CREATE TABLE " + "features" + " ("
						+ "_id INTEGER " + " PRIMARY KEY ,"
						+ "uuid TEXT " + ","
						+ "longitude REAL " + ","
						+ "latitude REAL " + ","
						+ "name TEXT " + ","
						+ "geometry TEXT " + ","
						+ "properties TEXT " + " " + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Dropping before recreating discards every saved feature on upgrade and leaves the same
		// empty table a fresh onCreate would make.
		db.execSQL("DROP TABLE IF EXISTS " + "features");

		db.execSQL(
				"CREATE TABLE " + "features" + " ("
						+ "_id INTEGER " + " PRIMARY KEY ,"
						+ "uuid TEXT " + ","
						+ "longitude REAL " + ","
						+ "latitude REAL " + ","
						+ "name TEXT " + ","
						+ "geometry TEXT " + ","
						+ "properties TEXT " + " " + ")");

	}

	/**
	 * Reads columns by position, so it relies on SELECT * returning them in CREATE TABLE order:
	 * _id, uuid, longitude, latitude, name, geometry, properties. Numbers are read as text and
	 * parsed back.
	 */
	private Feature readFeature(Cursor cursor) {

		return new Feature(
				Long.parseLong(cursor.getString(0)),
				UUID.fromString(cursor.getString(1)),
				Double.parseDouble(cursor.getString(2)),
				Double.parseDouble(cursor.getString(3)),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getString(6));

	}

	/**
	 * Leaves out _id, so insert lets SQLite assign the key and update never rewrites it.
	 */
	private ContentValues toContentValues(Feature feature) {

		ContentValues values = new ContentValues();
		values.put("uuid", feature.getUuid().toString());
		values.put("longitude", feature.getLongitude());
		values.put("latitude", feature.getLatitude());
		values.put("name", feature.getName());
		values.put("geometry", feature.getGeometry());
		values.put("properties", feature.getProperties());
		return values;

	}

	public long insertFeature(Feature feature) {

		SQLiteDatabase db = this.getWritableDatabase();
		// insert returns the new row id, or -1 if the row could not be written.
		long id = db.insert("features", null, toContentValues(feature));
		db.close();
		return id;

	}

	public List<Feature> getAllFeatures() {

		List<Feature> features = new ArrayList<Feature>();
		String query = "SELECT * FROM " + "features";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		// moveToFirst is false on an empty table, so the loop is skipped and an empty list is
		// returned.
		if (cursor.moveToFirst()) {

			do {

				features.add(readFeature(cursor));

			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return features;

	}

	public int updateFeature(Feature feature) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows changed; it is 0 when no row has this row id, and
		// FeaturesFragment reloads only when it is above 0.
		int result =
				db.update(
						"features",
						toContentValues(feature),
						"_id=?",
						new String[] { String.valueOf(feature.getRowId()) });

		db.close();
		return result;

	}

	public int deleteFeature(Feature feature) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Returns how many rows were removed; 0 when no row has this row id.
		int result =
				db.delete(
						"features",
						"_id=?",
						new String[]{ String.valueOf(feature.getRowId()) });

		db.close();
		return result;

	}

}
