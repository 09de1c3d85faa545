package com.dralelia.control.util;

import java.math.BigDecimal;

/**
 * Converts doubles through their decimal string form before doing arithmetic, so that binary
 * rounding noise does not add up.
 */
public class ArithmeticUtil {


	/**
	 * 提供精确的减法运算
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */

	public static double subtract2(double v1, double v2) {

		// Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 here, not
		// its long binary expansion.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		// Example: 0.3 minus 0.1 returns 0.2 here, where plain double math gives
		// 0.19999999999999998. The result goes back to a double at the end.
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */

	public static double subtract3(String v1, String v2) {

		// The strings must be valid decimal numbers, or a NumberFormatException is thrown. A null
		// string also throws.
		BigDecimal b1 = new BigDecimal(v1);

		BigDecimal b2 = new BigDecimal(v2);

		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供精确的加法运算
	 *
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */

	public static double add2(double v1, double v2) {

		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.add(b2).doubleValue();
	}

	/**
	 * 提供精确的加法运算
	 *
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */

	public static double add3(String v1, String v2) {

		BigDecimal b1 = new BigDecimal(v1);

		BigDecimal b2 = new BigDecimal(v2);

		return b1.add(b2).doubleValue();
	}



	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定 精度，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @param scale
	 *            表示表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */

	public static double divide3(double v1, double v2, int scale) {

		// A negative scale is rejected before any division takes place.
		if (scale < 0) {

			throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");

		}

		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		// Rounds half up at the given scale. For example, 2 / 3 at scale 2 gives 0.67. A zero
		// divisor throws ArithmeticException.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	/**
	 * 提供精确的乘法运算
	 * 
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return 两个参数的积
	 */

	public static double multiply2(double v1, double v2) {

		BigDecimal b1 = new BigDecimal(Double.toString(v1));

		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供（相对）精确的除法运算，当发生除不尽的情况时， 精度到小数点以后10位，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @return 两个参数的商
	 */

	public static double divide2(double v1, double v2) {

		// Uses a fixed scale of 10 decimal places.
		return divide3(v1, v2, 10);

	}



}
