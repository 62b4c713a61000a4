package com.brivezo.android.saletv;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
