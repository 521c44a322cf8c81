package com.google.ads;

// Stand-in for the ads SDK's request: it asks for nothing.
public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String deviceId) {
	}
}
