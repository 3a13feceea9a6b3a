// Stand-in for the sign-in SDK's event receiver: the app subclasses it with @Subscribe methods. No sign-in, no pay.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
