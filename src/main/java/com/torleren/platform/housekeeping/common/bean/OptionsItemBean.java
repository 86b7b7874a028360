/*
 * Empty Serializable type with no fields or methods.
 */
package com.torleren.platform.housekeeping.common.bean;

import java.io.Serializable;

public class OptionsItemBean implements Serializable {

}
