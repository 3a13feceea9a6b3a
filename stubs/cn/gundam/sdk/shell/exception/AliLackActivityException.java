// Stand-in for the sign-in SDK's exception that initSdk declares; the stand-in never throws it. No sign-in, no pay.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
