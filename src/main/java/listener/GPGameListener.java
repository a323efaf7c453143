package listener;

/**
 * Receives the Play Games module's results, each as JSON text.
 */
public interface GPGameListener {
    /** Sign-in result (bi.LoginResultData). */
    void onLoginResult(String data);

    /** One snapshot loaded (com.nf.google.data.SnapshotData). */
    void onSnapshotLoaded(String data);

    /** Several snapshots loaded (com.nf.google.data.SnapshotDataList). */
    void onSnapshotsLoaded(String data);

    /** A result for the named callback (callBackName in the JSON). */
    void onResult(String data);
}
