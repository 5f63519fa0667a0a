/*
 * Click callback for list rows that passes the clicked view and the row's adapter position.
 */
package com.dalravio.gemvpn.ui.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
