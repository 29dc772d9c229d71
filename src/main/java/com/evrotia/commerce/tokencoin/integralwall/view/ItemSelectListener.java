/*
 * Gives the login dialog's list single selection: clicking a row marks only that item of the
 * dialog's mDatas as selected, clears every other item, then tells the dialog's adapter to redraw.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemClickListener {

    final LoginDialog owner;

    ItemSelectListener(LoginDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Every item is rewritten, not just the old and new choice, so exactly one item ends up
        // selected whatever state the list was in.
        int count = owner.mDatas.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                owner.mDatas.get(i).selected = true;
            } else {
                owner.mDatas.get(i).selected = false;
            }
        }
        owner.mAdapter.notifyDataSetChanged();
    }

}
