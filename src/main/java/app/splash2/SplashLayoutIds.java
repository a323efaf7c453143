/*
 * Holds one public, non-final static int field that any caller may reassign.
 */
package app.splash2;

public abstract class SplashLayoutIds
{
    public static int splash_ad_view_pro = 2131558857;
}
