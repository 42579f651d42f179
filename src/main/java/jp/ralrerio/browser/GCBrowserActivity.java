/*
 * Entry activity that registers itself as the application's main activity. It then runs a
 * TransitionDispatcher on its launch extras and starts whatever activity the dispatcher returns,
 * showing a progress dialog before network access.
 */
package jp.ralrerio.browser;

import android.content.Intent;
import android.os.Bundle;

import jp.co.ralretro.base.app.MyFragmentActivity;
import jp.co.ralretro.base.app.TransitionDispatcher;
import jp.ralrerio.app.SharedApplication;

public class GCBrowserActivity extends MyFragmentActivity implements TransitionDispatcher.OnDispatcherListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedApplication.getInstance().setMainActivity(this);
		new TransitionDispatcher(this, getIntent().getExtras()).execute();
	}

	@Override
	public void onPreNetworkAccess() {
		showProgressDialog();
	}

	@Override
	public void onDispatcherEnd(Intent intent) {
		startActivity(intent);
	}
}
