/*
 * Exposes one constant URL string, assigned in the static block and read through getIssueUrl.
 */
package app.issues;

public abstract class IssueLinks {
    private static final String issueUrl;


    public final static String getIssueUrl() {
        return issueUrl;
    }

    static {
        issueUrl = "https://issuetracker.google.com/issues/new?component=413107";
    }
}
