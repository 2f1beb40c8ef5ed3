/*
 * Holds six-digit status code strings as public static fields.
 */
package coldfusion.license.UsageAnalytics.utils;

public class UsageCodes {
    // Status Codes

    public static String statusCode101010 = "101010";
    public static String statusCode101011 = "101011";
    public static String statusCode101012 = "101012";
    public static String statusCode101015 = "101015";
    public static String statusCode101016 = "101016";
    public static String statusCode201012 = "201012";
    public static String statusCode401010 = "401010";

    /**
     * Kept as strings so leading zeros such as those in 004001 stay in the value.
     */
    public static String statusCode004001 = "004001";

    public static String statusCode004002 = "004002";

    public static String statusCode004003 = "004003";

    public static String statusCode004004 = "004004";

    public static String statusCode999999 = "999999";
}
