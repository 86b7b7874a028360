/*
 * A public key/value string pair with no behaviour.
 */
package com.torleren.platform.housekeeping.common.bean;

public class ItemList {
public String value;
public String key;
}
