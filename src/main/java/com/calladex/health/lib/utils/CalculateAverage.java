/*
 * Averages a list of integers after dropping values more than one standard deviation from the
 * mean, all in integer arithmetic. An empty list yields -1.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 去掉偏离过大的值后求平均值
 */
public class CalculateAverage {

	private List<Integer> nums;
	private Context context;

	public CalculateAverage(List<Integer> nums) {
		this.nums = nums;
	}

	public int getAverage() {
		List<Integer> list = new ArrayList<Integer>();
		int x = getXAverage();
		double q = getQ();
		int result = -1;
		if (x == -1  || q == -1) {
			return result;
		}
		// For example, [10,10,10,40] has mean 17 and deviation 13, so 40 (23 away) is dropped and
		// the result is 10.
		for (int j = 0; j < nums.size(); j++) {
			int a = nums.get(j);
			if (Math.abs(a - x) <= q) {
				list.add(a);
			}
		}
		if (list.size() > 0) {
			int total = 0;
			for (int i = 0; i < list.size(); i++) {
				total += list.get(i);
			}
			result = total / list.size();
		}
		Log.d("yzha", "xAverage=" + x + "Q=" + q + "result=" + result);
		return result;
	}

	/**
	 * 标准差
	 * @return  无数据时返回 -1
	 */
	private double getQ() {
		int xAverage = getXAverage();
		if (xAverage == -1) {
			return -1;
		}
		int res = 0;
		for (int j = 0; j < nums.size(); j++) {
			res += Math.pow(nums.get(j) - xAverage, 2);
		}
		// res / nums.size() is integer division, done before the square root.
		return Math.sqrt(res / nums.size());
	}

	/**
	 * 算术平均值，无数据时返回 -1
	 */
	private int getXAverage() {
		int total = 0;
		for (int i = 0; i < nums.size(); i++) {
			total += nums.get(i);
		}
		// The -1 signal comes only from an empty list.
		if (total == 0 && nums.size() <= 0) {
			return -1;
		}
		return total / nums.size();
	}
}
