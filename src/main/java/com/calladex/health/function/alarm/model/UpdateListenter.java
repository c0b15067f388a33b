/*
 * Callback contract with two no-argument hooks, one to refresh and one to load more.
 */
package com.calladex.health.function.alarm.model;

public interface UpdateListenter {
	public void onRefresh();

	public void onLoadMore();
}
