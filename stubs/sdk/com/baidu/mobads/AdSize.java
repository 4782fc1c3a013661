/* Stand-in for the Baidu Mobads SDK's interstitial kinds. */
package com.baidu.mobads;

public enum AdSize {
	InterstitialForVideoBeforePlay, InterstitialForVideoPausePlay
}
