// Stand-in for the ad SDK's AdRequest, which cannot be had here: a request that asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
