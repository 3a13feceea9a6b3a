// Stand-in for the sign-in SDK's screen orientation. No sign-in, no pay.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
	PORTRAIT
}
