// Stand-in for the ad SDK: init answers success; loadAd answers onRequestAd, then onReadyAd
// with a controller. It shows no ad.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

public class NGASDK {
	public interface InitCallback {
		void success();

		void fail(Throwable throwable);
	}

	NGASDK() {
	}

	public void init(Activity activity, Map<String, Object> config, InitCallback callback) {
		callback.success();
	}

	public void loadAd(NGAdProperties properties) {
		properties.load();
	}
}
