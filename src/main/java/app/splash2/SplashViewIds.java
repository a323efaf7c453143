/*
 * Holds three public, non-final static int fields that any caller may reassign.
 */
package app.splash2;

public abstract class SplashViewIds
{
    public static int splashBtnClose = 2131363046;
    public static int splashTxtTime = 2131363047;
    public static int splashWebView = 2131363048;
}
