/*
 * Holds the endpoint pieces the notifier uses. The server base comes from the cis.server system
 * property, and full URLs are built by joining a server path with a page name.
 */
package com.daltafen.cis;

public class Config {
    private static final String SERVER = System.getProperty("cis.server", "https://app.example");
    /**
     * Compared case-insensitively against a profile's target to choose the portal paths over the
     * system ones.
     */
    public static final String PORTAL = "portal";
    public static final String MODULE_PATH = "library/plugins/plg_notifications/";
    public static final String AUTHENTICATION_PAGE = "androidAuthentication.php";
    public static final String PORTAL_LOGIN_PAGE = "login-exec.php";
    public static final String SYSTEM_LOGIN_PAGE = "check_login.php";
    public static final String PORTAL_NOTIFICATIONS_PAGE = "androidLoadPortalNotifications.php";
    public static final String SYSTEM_NOTIFICATIONS_PAGE = "androidLoadNotifications.php";
    public static final String SYSTEM_SERVER_PATH = SERVER + "/olive/";
    public static final String PORTAL_SERVER_PATH = SERVER + "/portal/php/Login/";
}
