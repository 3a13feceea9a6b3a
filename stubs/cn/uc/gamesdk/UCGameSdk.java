// Stand-in for the sign-in SDK's entry point: it keeps the registered receiver; initSdk answers the
// receiver's @Subscribe(event = 1) method, exit its @Subscribe(event = 15) one. No sign-in, no pay.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;

public class UCGameSdk {
	private static final UCGameSdk SDK = new UCGameSdk();
	private SDKEventReceiver receiver;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		this.receiver = receiver;
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		if (this.receiver == receiver) {
			this.receiver = null;
		}
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		post(1);
	}

	public void exit(Activity activity, SDKParams params) {
		post(15);
	}

	// Calls the receiver's methods subscribed to the event, with null for each parameter.
	private void post(int event) {
		if (receiver == null) {
			return;
		}
		for (Method m : receiver.getClass().getDeclaredMethods()) {
			Subscribe s = m.getAnnotation(Subscribe.class);
			if (s == null || s.event() != event) {
				continue;
			}
			try {
				m.setAccessible(true);
				m.invoke(receiver, new Object[m.getParameterTypes().length]);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
