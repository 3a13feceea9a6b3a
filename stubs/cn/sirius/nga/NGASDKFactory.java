// Stand-in for the ad SDK's factory: one NGASDK for the process. It shows no ad.
package cn.sirius.nga;

public class NGASDKFactory {
	private static final NGASDK SDK = new NGASDK();

	public static NGASDK getNGASDK() {
		return SDK;
	}
}
