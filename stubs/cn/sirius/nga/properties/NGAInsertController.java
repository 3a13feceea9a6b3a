// Stand-in for the ad SDK's insert (interstitial) ad controller. It shows no ad.
package cn.sirius.nga.properties;

public class NGAInsertController extends NGAdController {
	NGAInsertController(NGAdListener listener) {
		super(listener);
	}
}
