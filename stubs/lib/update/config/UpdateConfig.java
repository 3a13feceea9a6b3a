// Stand-in for the update library's configuration: the product name names UpdateChecker's preferences.
package lib.update.config;

public class UpdateConfig {
	public static String productName = "update";
}
