// Stand-in for the sign-in SDK's parameter map: put(String, Object). No sign-in, no pay.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
