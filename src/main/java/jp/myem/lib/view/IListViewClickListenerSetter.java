/*
 * Implemented by screens whose list taps can be routed to a listener and whose list can be
 * refreshed on demand.
 */
package jp.myem.lib.view;

public interface IListViewClickListenerSetter {

	void setOnListViewClickListener(IListViewClickListener listener);

	/** 表示中のリストを最新の状態にする */
	void notifyUpdate();
}
