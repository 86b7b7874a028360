// Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	final String formatAddress;
	final String district;

	RegeocodeAddress(String formatAddress, String district) {
		this.formatAddress = formatAddress;
		this.district = district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getDistrict() {
		return district;
	}
}
