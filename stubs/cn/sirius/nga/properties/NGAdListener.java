// Stand-in for the ad SDK's listener: what a banner or an insert ad reports. It shows no ad.
package cn.sirius.nga.properties;

public interface NGAdListener {
	void onClickAd();

	void onCloseAd();

	void onErrorAd(int errorCode, String message);

	<T extends NGAdController> void onReadyAd(T controller);

	void onRequestAd();

	void onShowAd();
}
