/*
 * Plain holder pairing a village_id with a coin value, both strings.
 */
package com.torleren.platform.realtymanagement.environment.bean;

public class CoinBean {
	public String village_id;
	public String coin;
}
