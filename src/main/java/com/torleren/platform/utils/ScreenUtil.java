/*
 * Declares an empty utility class with no fields or methods.
 */
package com.torleren.platform.utils;

public class ScreenUtil {
}
