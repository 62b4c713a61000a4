/*
 * Stores a coordinate as integer microdegrees (degrees times 1,000,000) and converts between that
 * and double degrees in both directions.
 */
package com.brivezo.model.data;

public class GeoPoint {
	
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint() {
		super();
	}
	
	public GeoPoint(int latitudeE6, int longitudeE6) {
		super();
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
	
	public GeoPoint(double latitude, double longitude) {
		super();
		// The cast truncates toward zero, so 39.9042157 becomes 39904215 and anything below one
		// microdegree is lost.
		this.latitudeE6 = (int)(latitude * 1E6);
		this.longitudeE6 = (int)(longitude * 1E6);
	}
	
	public boolean isAvailable(){
		// A point counts as available only when both stored values are strictly above zero; the
		// 0,0 left by the default constructor is not available.
		return latitudeE6 > 0 && longitudeE6 > 0;
	}

	public double getLatitude() {
		return latitudeE6 / 1E6;
	}

	public double getLongitude() {
		return longitudeE6 / 1E6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
	
	public void setLatitude(double latitude) {
		this.latitudeE6 = (int)(1E6 * latitude);
	}

	public void setLongitude(double longitude) {
		this.longitudeE6 = (int)(1E6 * longitude);
	}

	@Override
	public String toString() {
		return "GeoPoint [latitudeE6=" + latitudeE6 + ", longitudeE6=" + longitudeE6 + "]";
	}

}
