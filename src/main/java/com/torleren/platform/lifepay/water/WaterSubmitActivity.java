package com.torleren.platform.lifepay.water;

/**
 * 缴水费提交
 *
 */
public class WaterSubmitActivity {
}
