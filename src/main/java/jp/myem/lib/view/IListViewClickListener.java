/*
 * Callback for a tap in a list row, given the tapped view and that row's data.
 */
package jp.myem.lib.view;

import android.view.View;

public interface IListViewClickListener {

	void onClickListView(View view, Object data);
}
