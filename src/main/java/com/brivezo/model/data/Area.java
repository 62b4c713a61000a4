/*
 * Holds a city and, optionally, one cinema inside it as a mutable value. Every setter returns the
 * same instance, so calls can be chained, e.g. new Area().setCityId(a).setCityName(b).
 */
package com.brivezo.model.data;

public class Area {
	
	private String cityId;
	private String cityName;
	/**
	 * Until a setter replaces them, the cinema id and name read as "0" and the platform reads as
	 * -1, so an area that names only a city still reports these values.
	 */
	private String cinemaId = "0";
	private String cinemaName = "0";
	private int cinemaPlatform = -1;
	
	public String getCityId() {
		return cityId;
	}
	public Area setCityId(String cityId) {
		this.cityId = cityId;
		return this;
	}
	public String getCityName() {
		return cityName;
	}
	public Area setCityName(String cityName) {
		this.cityName = cityName;
		return this;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public Area setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
		return this;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public Area setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
		return this;
	}
	public int getCinemaPlatform() {
		return cinemaPlatform;
	}
	public Area setCinemaPlatform(int cinemaPlatform) {
		this.cinemaPlatform = cinemaPlatform;
		return this;
	}
	
	@Override
	public String toString() {
		return "BrivezoArea [cityId=" + cityId + ", cityName=" + cityName
				+ ", cinemaId=" + cinemaId + ", cinemaName=" + cinemaName
				+ ", cinemaPlatform=" + cinemaPlatform + "]";
	}

}
