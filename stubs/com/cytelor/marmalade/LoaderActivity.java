package com.cytelor.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

// Stand-in for the Marmalade engine's activity: a plain view stands in for the game's surface.
public class LoaderActivity extends Activity
{
	public static LoaderActivity m_Activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Activity = this;
		setContentView(new View(this));
	}
}
