/*
 * Declares a bean class that has no fields or methods.
 */
package com.torleren.platform.newhouse.bean;

public class houseInfo {
}
