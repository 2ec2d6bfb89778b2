/*
 * Abstract activity template: onCreate registers the activity with the default EventBus, then
 * calls subclass hooks in a fixed order (extras, saved state, layout, views, logic, listeners),
 * and onDestroy unregisters it. It also shows one tagged loading dialog fragment through
 * showLoading and hides it through dismissLoading, and both work on the shared loadingDialog
 * field.
 */
package com.ixnoza.master.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixnoza.master.ui.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {

	private static final String TAG = "BaseActivity";
	/**
	 * 通用的加载进度条显示
	 */
	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before init, so subscriber methods can receive events while the
		// hooks run; onDestroy undoes it.
		EventBus.getDefault().register(this);
		init(savedInstanceState);
		

	}

	/**
	 * 初始化各项参数
	 * 
	 * @param savedInstanceState
	 */
	private void init(Bundle savedInstanceState) {
		getExtraParams();
		handleSavedInstanceState(savedInstanceState);

		// A layout id of 0 skips setContentView, so initUIComponent then runs without an inflated
		// layout.
		if (getLayoutResId() != 0)
			setContentView(getLayoutResId());
		// Views are looked up before processLogic and setListener, which rely on them.
		initUIComponent();
		processLogic();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 获取传递参数
	 */
	protected abstract void getExtraParams();

	/**
	 * 从保存的数据中恢复状态
	 */
	protected void handleSavedInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * 返回Activity的布局文件的ResId
	 * 
	 * @return
	 */
	protected abstract int getLayoutResId();

	/**
	 * 初始化组件,需要使用findViewById()方法的放这儿
	 */
	protected abstract void initUIComponent();

	// 核心业务代码放这儿,如Adapter的设置,每个组件的具体功能,子Fragment的添加等
	protected abstract void processLogic();

	// 组件响应事件编写在此 如:jbtn.setOnClickListener()...
	protected abstract void setListener();

	@Subscribe
	public void onBaseMain(BaseActivity baseActivity) {
	}

	protected void showLoading(String msg, boolean cancelable) {
		showLoading(msg, cancelable, false);
	}

	/**
	 * Does nothing while the activity is finishing. Any fragment under the tag is removed and the
	 * current dialog is dismissed before a new one is created, so the tag always names the latest
	 * dialog. Errors are logged, not thrown.
	 */
	protected synchronized void showLoading(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
		if (!isFinishing()) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// 移除已有的窗口
				Fragment prev = fm.findFragmentByTag("通用加载");
				if (prev != null) {
					ft.remove(prev);
				}

				if (loadingDialog != null) {
					dismissLoading();
				}
				loadingDialog = new LoadingDialog();
				loadingDialog.setCancelable(cancelable);
				loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
				loadingDialog.setMessage(msg);
				// show commits the transaction, and the removal of the old fragment is committed
				// with it.
				loadingDialog.show(ft, "通用加载");
			} catch (Exception e) {
				Log.e(TAG, "显示加载对话框失败", e);
			}
		}
	}

	protected void dismissLoading() {
		try {
			// dismissAllowingStateLoss also works after the activity state is saved; any Throwable
			// is logged.
			if (loadingDialog != null && loadingDialog.getShowsDialog()) {
				loadingDialog.dismissAllowingStateLoss();
			}
		} catch (Throwable ex) {
			Log.e(TAG, "关闭加载对话框失败", ex);
		}

	}
}
