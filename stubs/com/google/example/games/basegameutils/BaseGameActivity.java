package com.google.example.games.basegameutils;

import android.content.Intent;
import android.os.Bundle;

import com.cytelor.marmalade.LoaderActivity;
import com.google.android.gms.common.api.GoogleApiClient;

// Stand-in for Google's game-helper sample: signs in through a stand-in sign-in screen.
public abstract class BaseGameActivity extends LoaderActivity
{
	private static final int RC_SIGN_IN = 9001;

	private int mRequestedClients = 0;
	private GoogleApiClient mClient;

	protected void setRequestedClients(int requestedClients)
	{
		mRequestedClients = requestedClients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mClient = new GoogleApiClient(mRequestedClients);
	}

	public GoogleApiClient getApiClient()
	{
		return mClient;
	}

	public void beginUserInitiatedSignIn()
	{
		// Sends a bare sign-in Intent and connects only on RESULT_OK, while Google's sample
		// connects its GoogleApiClient directly and resolves failures.
		if (mClient.isConnected())
			onSignInSucceeded();
		else
			startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), RC_SIGN_IN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != RC_SIGN_IN)
			return;
		if (resultCode == RESULT_OK)
		{
			mClient.connect();
			onSignInSucceeded();
		}
		else
			onSignInFailed();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
