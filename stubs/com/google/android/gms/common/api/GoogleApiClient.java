package com.google.android.gms.common.api;

// Stand-in for Google Play services' client: the clients asked for, and whether sign-in connected it.
public class GoogleApiClient
{
	public final int clients;
	private boolean mConnected;

	public GoogleApiClient(int clients)
	{
		this.clients = clients;
	}

	public void connect()
	{
		// Connects at once; Play services connects asynchronously.
		mConnected = true;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
