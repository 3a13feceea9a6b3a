// Stand-in for the ad SDK's common ad request: holds the listener, always fills. It shows no ad.
package cn.sirius.nga.properties;

public abstract class NGAdProperties {
	private NGAdListener listener;

	public void setListener(NGAdListener listener) {
		this.listener = listener;
	}

	abstract NGAdController newController(NGAdListener listener);

	// Called by NGASDK.loadAd.
	public void load() {
		if (listener != null) {
			listener.onRequestAd();
			listener.onReadyAd(newController(listener));
		}
	}
}
