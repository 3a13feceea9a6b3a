// Stand-in for the ad SDK's insert (interstitial) ad request: the activity, ids and container are ignored. It shows no ad.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAdProperties {
	public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
	}

	@Override
	NGAdController newController(NGAdListener listener) {
		return new NGAInsertController(listener);
	}
}
