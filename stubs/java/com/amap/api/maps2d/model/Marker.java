// Stand-in for the AMap 2D map SDK's Marker: a marker on the stand-in map, which only keeps its position.
package com.amap.api.maps2d.model;

public class Marker {
	private LatLng position;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
