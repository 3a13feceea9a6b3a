// Stand-in for the ad SDK's insert (interstitial) ad listener. It shows no ad.
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
