/*
 * Converts dp values to pixels for the current screen density.
 */
package com.pelvalio.pocketcitymng.utils;

import android.content.Context;

public class DensityUtil {

	/**
	 * 把dip值转换为对应的像素值
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds the result: 3 dp at density 1.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
