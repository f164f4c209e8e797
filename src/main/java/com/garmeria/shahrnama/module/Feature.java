/*
 * Holds one map place: a point given as longitude and latitude, a name, free geometry and
 * properties text, plus a database row id and a UUID. The constructors form a chain from fewest to
 * most arguments, each calling the next shorter one and then overwriting one field. So the
 * two-coordinate constructor always runs first and draws a random UUID, which the UUID-taking
 * constructors then replace. Only the name can change after construction.
 */
package com.garmeria.shahrnama.module;

import java.util.Locale;
import java.util.UUID;

public class Feature {

	/**
	 * Stays -1 unless the seven-argument constructor sets it; FeatureDatabase uses it as the _id
	 * key for update and delete.
	 */
	private long rowId = -1;
	private UUID uuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
	private double longitude = Double.NaN;
	private double latitude = Double.NaN;
	private String name = null;
	private String geometry = null;
	private String properties = null;

	/**
	 * Start of the constructor chain: sets the three texts to empty strings, so features built
	 * with only coordinates never hold null text.
	 */
	public Feature(double longitude, double latitude) {
		uuid = UUID.randomUUID();
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = "";
		this.geometry = "";
		this.properties = "";
	}

	public Feature(double longitude, double latitude, String name) {
		this(longitude, latitude);
		this.name = name;
	}

	public Feature(double longitude, double latitude, String name, String geometry) {
		this(longitude, latitude, name);
		this.geometry = geometry;
	}

	public Feature(double longitude, double latitude, String name, String geometry, String properties) {
		this(longitude, latitude, name, geometry);
		this.properties = properties;
	}

	public Feature(UUID uuid, double longitude, double latitude, String name, String geometry, String properties) {
		this(longitude, latitude, name, geometry, properties);
		this.uuid = uuid;
	}

	public Feature(long rowId, UUID uuid, double longitude, double latitude, String name, String geometry, String properties) {
		this(uuid, longitude, latitude, name, geometry, properties);
		this.rowId = rowId;
	}

	@Override
	public String toString() {
		// Locale.US keeps a dot as decimal separator, and coordinates print with six decimals,
		// e.g. 51.389 prints as 51.389000.
		return String.format(Locale.US, "Feature: %d %s %.6f %.6f %s %s %s", rowId, uuid.toString(), longitude, latitude, name, geometry, properties);
	}

	public long getRowId() {
		return rowId;
	}

	public UUID getUuid() {
		return uuid;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGeometry() {
		return geometry;
	}

	public String getProperties() {
		return properties;
	}

}
