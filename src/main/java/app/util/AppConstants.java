/*
 * Server URLs, all built once from a base URL that the ringtones.baseUrl system property can
 * override.
 */
package app.util;

public class AppConstants {

    public static String baseUrl =  System.getProperty("ringtones.baseUrl", "http://ringtones.example/ringtoneapps");
    public static Integer categoryId = 0;

    public static String apiUrl = baseUrl + "/api/";
    public static String imagesUrl = baseUrl + "/images/";
    public static String rootUrl = baseUrl + "/";

}
