/*
 * Both methods compute on a BigDecimal built from the string, which avoids double rounding, and
 * both return zero instead of throwing.
 */
package com.torleren.platform.utils;

import java.math.BigDecimal;

/**
 * 金额换算：元与分、积分与元
 */
public class AmountUtils {

	/**
	 * 元转分，四舍五入；无法解析时为 0
	 */
	public static int Yuan2Fen(String yuan) {
		try {
			// For example, "12.345" gives 1234.5, which rounds half up to 1235; a null input also
			// ends in the catch.
			return new BigDecimal(yuan.trim()).multiply(new BigDecimal(100))
					.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		} catch (Exception e) {
			Logger.e("Yuan2Fen:" + yuan);
			return 0;
		}
	}

	/**
	 * 积分折算成元：rate 个积分抵 1 元，保留两位小数
	 */
	public static String coin2Yuan(String coins, int rate) {
		if (StringUtil.isNullOrBlank(coins) || rate <= 0) {
			return "0";
		}
		try {
			// For example, "150" coins at rate 100 gives "1.50".
			return new BigDecimal(coins.trim()).divide(new BigDecimal(rate), 2,
					BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			Logger.e("coin2Yuan:" + coins);
			return "0";
		}
	}
}
