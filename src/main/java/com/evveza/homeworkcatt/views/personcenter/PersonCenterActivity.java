/*
 * Hosts PersonCenterFragment in the framelayout container beneath a padded status bar.
 */
package com.evveza.homeworkcatt.views.personcenter;

import android.os.Bundle;
import android.widget.TextView;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

public class PersonCenterActivity extends BaseActivity {
	
	private PersonCenterFragment personCenterFragment; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenter);
		applyStatusBarPadding((TextView) this.findViewById(R.id.status_bar_tv),R.color.theme_color);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        personCenterFragment = (PersonCenterFragment) fm.findFragmentById(R.id.framelayout); // restored on recreation
        // A fresh fragment is created and added only when the manager holds none, so recreating
        // the activity does not put a second copy over the one already there.
        if (personCenterFragment == null) {
        	personCenterFragment = new PersonCenterFragment();
            fm.beginTransaction().add(R.id.framelayout, personCenterFragment).commit();
        }
	}
}
