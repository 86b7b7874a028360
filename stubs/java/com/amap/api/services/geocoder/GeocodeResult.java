// Stand-in for the AMap search SDK's GeocodeResult: the answer to an address search, which the stand-in never gives.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
