// Stand-in for the carrier's billing SDK (China Mobile opening screen): opens the game Activity and finishes with its result.
package cn.cmgame.billing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameOpenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = getResources().getIdentifier("g_class_name", "string", getPackageName());
		startActivityForResult(new Intent().setClassName(this, getString(id)), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}
