package com.torleren.platform.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析SDK返回的 "resultStatus={9000};memo={...};result={...}"。
 * resultStatus stays null when the text has none.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(rawResult == null ? "" : rawResult);
		if (m.find()) {
			resultStatus = m.group(1);
		}
	}
}
