// Stand-in for the ad SDK's banner ad listener. It shows no ad.
package cn.sirius.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
