// Stand-in for the sign-in SDK's game parameters: the values are ignored. No sign-in, no pay.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
	public void setGameId(int gameId) {
	}

	public void setOrientation(UCOrientation orientation) {
	}
}
