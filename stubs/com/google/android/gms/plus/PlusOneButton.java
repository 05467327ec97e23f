package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

// Stand-in for Google+'s +1 button: a plain button saying "+1" whose click opens the +1 screen for its URL.
public class PlusOneButton extends Button
{
	private String mUrl;
	private int mRequestCode;

	/**
	 * A Button here; Google's PlusOneButton is a FrameLayout.
	 */
	public PlusOneButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setText("+1");
		setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(new Intent("com.google.android.gms.plus.PLUS_ONE", Uri.parse(mUrl)), mRequestCode));
	}

	public void initialize(String url, int requestCode)
	{
		mUrl = url;
		mRequestCode = requestCode;
	}
}
