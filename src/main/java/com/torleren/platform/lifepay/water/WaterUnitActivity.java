/*
 * Declares an empty class with no fields or methods.
 */
package com.torleren.platform.lifepay.water;

public class WaterUnitActivity {

}
