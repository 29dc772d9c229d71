/*
 * Account chooser dialog: setData turns a list of email addresses into radio-style rows with the
 * first one pre-selected. Any dismissal, by the OK button or otherwise, calls switchGmail, which
 * hands the selected address to AccountManager. setData must run before the dialog is shown or
 * dismissed, since switchGmail and the list adapter read mDatas.
 */
package com.evrotia.commerce.tokencoin.integralwall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.ga0.commerce.util.LogUtils;
import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆对话框
 * 
 *
 */
public class LoginDialog {
	private static final String LOG_TAG = "tokencoin";
	Context mContext;
	Dialog mDialog;
	BaseAdapter mAdapter;
	List<EmailItem> mDatas;
	private ListView mListView;
	private Button mButton;
	/**
	 * Time of the last click that isFastDoubleClick accepted; it starts at 0, so the first click
	 * is always accepted.
	 */
	private long mLastClickTime;
	
	/**
	 * Passed through to AccountManager.switchGmail together with the listener.
	 */
	private boolean mIsLoadTokenCoinInfo;
	private AccountManager.LoginListener mLoginListener;
	
	static class ViewHolder{
		public ImageView radio;
		public TextView text;
	}
	
	static class EmailItem {
		public String email;
		public boolean selected;

		private EmailItem() {
		}
	}
	
	public LoginDialog(Activity act) {
		mContext = act.getApplicationContext();
		mDialog = new Dialog(act, R.style.tokencoin_dialog);
		View view = LayoutInflater.from(act.getApplicationContext()).inflate(R.layout.tokencoin_login_dialog_view, null);
		mDialog.setContentView(view);
		mListView = (ListView)view.findViewById(R.id.login_dialog_listview_id);
		mButton = (Button)view.findViewById(R.id.login_dialog_ok_id);
		mButton.setOnClickListener(new LoginButtonClickListener(this));
		mDialog.setOnDismissListener(new LoginDismissListener(this));
	}
	
	final void switchGmail() {
		LogUtils.log(LOG_TAG, "LoginDialog::switchGmail-->");
		
		int size = mDatas.size();
		
		// 没有选中项时使用第一项
		int selectedIndex = 0;
		for (int index = 0; index < size; index++) {
			boolean selected = mDatas.get(index).selected;
			if (selected) {
				selectedIndex = index;
				break;
			}
		}
		
		String email = mDatas.get(selectedIndex).email;
		
	    AccountManager.getInstance(mContext).switchGmail(email, mIsLoadTokenCoinInfo, mLoginListener);
	}

	/**
	 * Replaces the rows and the list listeners; each call creates a new adapter.
	 */
	public void setData(List<String> emails, boolean loadCoinInfo, AccountManager.LoginListener listener) {

		mDatas = adapterEmail(emails);
		
		mIsLoadTokenCoinInfo = loadCoinInfo;
		mLoginListener = listener;
		
		mAdapter = new LoginListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ItemSelectListener(this));
		mAdapter.notifyDataSetChanged();
	}
	
	public void show() {
		if (mDialog != null) {
			// Any exception from Dialog.show is logged instead of propagated.
			try {
			          mDialog.show();
			} catch (Exception ex) {
				LogUtils.log(LOG_TAG, "LoginDialog::show-->", ex);
			}
		}
	}
	
	final boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    // Clicks less than 800 ms after the last accepted one are rejected without moving
	    // mLastClickTime: clicks at 1000, 1500 and 2000 ms are accepted, rejected (500) and
	    // accepted (1000). An interval of 0 or less counts as not fast.
	    long timeInterval = time - mLastClickTime;
	    if (0 < timeInterval && timeInterval < 800) {
	    	return true;
	    }
        mLastClickTime = time;
	    return false;
	}

	private List<EmailItem> adapterEmail(List<String> emails) {
		List<EmailItem> datas = new ArrayList<LoginDialog.EmailItem>();
		
		for (String gmail : emails) {
			EmailItem item = new EmailItem();
			item.email = gmail;
			item.selected = false;
			datas.add(item);
		}
		
		// An empty list makes this get(0) throw IndexOutOfBoundsException.
		datas.get(0).selected = true;
	
		return datas;
	}
	

}
