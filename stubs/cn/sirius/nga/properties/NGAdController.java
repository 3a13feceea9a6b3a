// Stand-in for the ad SDK's ad controller: showAd reports onShowAd; closeAd is silent
// (the app's banner reloads on onCloseAd, and it calls closeAd itself). It shows no ad.
package cn.sirius.nga.properties;

public class NGAdController {
	private final NGAdListener listener;

	NGAdController(NGAdListener listener) {
		this.listener = listener;
	}

	public void showAd() {
		listener.onShowAd();
	}

	public void closeAd() {
	}
}
