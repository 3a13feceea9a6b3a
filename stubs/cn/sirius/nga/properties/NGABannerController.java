// Stand-in for the ad SDK's banner ad controller. It shows no ad.
package cn.sirius.nga.properties;

public class NGABannerController extends NGAdController {
	NGABannerController(NGAdListener listener) {
		super(listener);
	}
}
