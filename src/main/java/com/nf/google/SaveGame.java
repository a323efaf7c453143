/*
 * Manages Google Play Games saved-game snapshots for the game: it picks or generates a save name
 * kept in EventLogger, opens snapshots (one by name, several in sequence, or through the system
 * picker), reports their contents as JSON to the manager's game listener, writes new data with a
 * screenshot cover, and resolves conflicts. A single load leaves mCurSnapshot, and on conflict
 * mConflictSnapshot and mConflictId, which writeSnapshot and resolvedSnapshot then use, so a
 * successful load must come first. isWriteBytes keeps a write and a resolution from overlapping.
 * The multiple-load chain steps through a metadata buffer with an index and a count held in
 * fields.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.nf.google.data.SnapshotData;
import com.nf.google.data.SnapshotDataList;
import com.nf.google.data.SnapshotResult;
import com.nf.util.debug.NFDebug;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import callback.CallStatus;

import sdk.SdkManager;

import util.ChannelUtil;
import fc.EventLogger;

import com.snake.io.slither.merge.fun.game.R;

public class SaveGame {
    /**
     * Key under which the chosen save name is persisted through EventLogger; loadPlayerSnapshot
     * checks it to decide between listing the player's snapshots and opening the stored name
     * directly.
     */
    private static final String SaveLocalSnapshotName = "SaveLocalSnapshotName";
    /**
     * Busy flag set when a write or conflict resolution starts and cleared on each of their
     * completion and error paths, so a second call in the meantime gets CALL_FAILED instead of
     * running alongside.
     */
    private boolean isWriteBytes = false;
    /**
     * Unique name of the snapshot that doLoadPlayerSnapshot opens; reset to "" by
     * changedPlayerSnapshot and set by the picker result, by a single listed snapshot, or by
     * loadSnapshot.
     */
    String mCurrentSaveName;
    private final Activity mActivity;
    /**
     * These four flags are read once from resource booleans in the constructor; isOpenSnapshot
     * gates the public load entry points and whether a snapshots client is created at all.
     */
    private final boolean isOpenSnapshot;
    private final boolean isShowSavedGamesUI;
    private final boolean isAllowAdd;
    private final boolean isAllowDelete;
    /**
     * Snapshot from the latest single load, or the reopened one after a write or resolution;
     * writeSnapshot writes into it and fails at once while it is null.
     */
    private Snapshot mCurSnapshot;
    /**
     * Conflicting version and conflict id kept from a single load that ended in conflict;
     * resolvedSnapshot needs both of them plus mCurSnapshot.
     */
    private Snapshot mConflictSnapshot;
    private String mConflictId;
    private Snapshot mChosenSnapshot;

    /**
     * Per-item scratch state for doLoadMultipleSnapshots, filled by its continuation, read by its
     * completion listener and cleared before the next item.
     */
    private Snapshot mLoadMultipleSnapshot;
    private Snapshot mLoadMultipleConflictSnapshot;
    private String mLoadMultipleConflictId;
    /**
     * Current position in the metadata buffer and its size for the chain of multiple loads;
     * loadPlayerSnapshot sets both before the first step.
     */
    int mMultipleSnapshotsIndex=0;
    int mMultipleSnapshotsCount=0;

    /**
     * Stays null when isOpenSnapshot is false; loadPlayerSnapshot returns early in that case.
     */
    private SnapshotsClient mSnapshotsClient;

    /**
     * Reads the channel flags and creates the snapshots client only when snapshots are enabled.
     */
    protected SaveGame(Activity activity) {
        mActivity = activity;
        isOpenSnapshot = ChannelUtil.isEnabled(R.bool.lib_google_games_open_snapshot);
        isShowSavedGamesUI = ChannelUtil.isEnabled(R.bool.lib_google_games_show_saved_games_ui);
        isAllowAdd = ChannelUtil.isEnabled(R.bool.lib_google_games_allow_add);
        isAllowDelete = ChannelUtil.isEnabled(R.bool.lib_google_games_allow_delete);
        if (isOpenSnapshot) {
            mSnapshotsClient = PlayGames.getSnapshotsClient(activity);
        }
        else {
            NFDebug.LogD("nf_google_play_games","not open Snapshot");
        }
    }

    protected void init() {
    }


    public String getNewSaveName(String playerId) {
        return getNewSaveName(playerId, false);
    }

    /**
     * Returns the persisted save name, creating one only when none is stored or isForce is true. A
     * new name is playerId followed by a random non-negative integer of up to 281 bits written in
     * base 13, e.g. playerId "p1" gives "p1" plus a string of base-13 digits; it is persisted at
     * once, so later calls without isForce return the same name.
     */
    public String getNewSaveName(String playerId, boolean isForce) {
        String saveName = EventLogger.getString(SaveLocalSnapshotName, "");
        if (TextUtils.isEmpty(saveName) || isForce) {
            saveName = playerId + new BigInteger(281, new Random()).toString(13);
            EventLogger.putString(SaveLocalSnapshotName, saveName);
        }
        return saveName;
    }

    /**
     * Takes the status code only from an ApiException (0 otherwise), logs a formatted message, and
     * shows a short toast only for the three codes the branches below map to messages; other codes
     * are only logged.
     */
    private void handleException(Exception e, String details) {
        int status = 0;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        NFDebug.LogD("nf_google_play_games","Error: " + mActivity.getString(R.string.games_error_message, details, status, e));
        if (status == 26570) {
            NFDebug.LogD("nf_google_play_games","Error: Snapshot not found");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
        } else if (status == 26572) {
            NFDebug.LogD("nf_google_play_games","Error: Snapshot contents unavailable");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();
        } else if (status == 26575) {
            NFDebug.LogD("nf_google_play_games","Error: Snapshot folder unavailable");
            Toast.makeText(mActivity.getBaseContext(), "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onResume() {
        NFDebug.LogD("nf_google_play_games","onResume");
    }

    void signInSilently() {
        NFDebug.LogD("nf_google_play_games","signInSilently");
    }

    /**
     * Logs the account and player ids and tells GoogleGamesMgr that the snapshot changed, passing
     * the manager's player id rather than anything from the account.
     */
    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {
        NFDebug.LogD("nf_google_play_games","googleSignInAccount .getId() " + googleSignInAccount.getId());
        NFDebug.LogD("nf_google_play_games","getPlayerId() " + GoogleGamesMgr.getInstance().getPlayerId());
        GoogleGamesMgr.getInstance().onSnapshotChanged(GoogleGamesMgr.getInstance().getPlayerId());
    }

    private void onDisconnected() {
        NFDebug.LogD("nf_google_play_games","onDisconnected()");
    }


    /**
     * Handles only request code 9009, the one showSavedGamesUI starts the picker with. A null
     * intent, an intent with neither extra, or any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!isOpenSnapshot) {
            return;
        }
        NFDebug.LogD("nf_google_play_games","requestCode,resultCode：", NFDebug.LogStr(requestCode), NFDebug.LogStr(resultCode));
        switch (requestCode) {
            case 9009:
                if (intent != null) {
                    // Picking an existing snapshot stores its unique name, so the following load
                    // opens it directly instead of listing again.
                    if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                        // Load a snapshot.
                        SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                        mCurrentSaveName = snapshotMetadata.getUniqueName();
                        EventLogger.putString(SaveLocalSnapshotName, mCurrentSaveName);
                        loadPlayerSnapshot(GoogleGamesMgr.getInstance().getPlayerId(), false);
                    }
                    else {
                        // Choosing "new" forces a fresh generated name; doLoadPlayerSnapshot then
                        // opens it with creation allowed, which creates the snapshot on first
                        // open.
                        if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                            // Create a new snapshot named with a unique string
                            mCurrentSaveName = getNewSaveName(GoogleGamesMgr.getInstance().getPlayerId(), true);
                            loadPlayerSnapshot(GoogleGamesMgr.getInstance().getPlayerId(), false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Switching players drops the current snapshot and name, then reloads with forceReload true,
     * which applies only if no save name is stored and the list has to be fetched.
     */
    public void changedPlayerSnapshot(final String playerId) {
        if (!isOpenSnapshot) {
            return;
        }
        mCurSnapshot=null;
        mCurrentSaveName = "";
        loadPlayerSnapshot(playerId, true);
    }

    /**
     * Starts the sequential load with an empty result list; the caller must have set
     * mMultipleSnapshotsIndex and mMultipleSnapshotsCount first.
     */
    void loadMultipleSnapshots( SnapshotMetadataBuffer metadataBuffer) {
        doLoadMultipleSnapshots(metadataBuffer, SnapshotDataList.Create());
    }

    /**
     * Opens the snapshot at mMultipleSnapshotsIndex, appends one SnapshotData (success or
     * CALL_FAILED) to datas, then calls itself from the completion listener, so opens run one at a
     * time. When the index reaches mMultipleSnapshotsCount the buffer is released and every entry
     * goes out in one onSnapshotsLoaded call. E.g. count 3: indexes 0, 1 and 2 each add an entry;
     * after the third the index is 3 >= 3 and the list is reported.
     */
    void doLoadMultipleSnapshots(final  SnapshotMetadataBuffer metadataBuffer, final SnapshotDataList datas) {
        final String saveName = metadataBuffer.get(mMultipleSnapshotsIndex).getUniqueName();
        // Opens by unique name with creation allowed; the continuation stores the snapshot and any
        // conflict in the scratch fields, and the listener reads the contents again from them.
        Task<byte[]> getSnapshotDataTask = mSnapshotsClient.open(saveName, true, -1).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                // getResult throws if the open failed, which fails the continuation task and sends
                // the listener into its CALL_FAILED branch.
                if (!task.getResult().isConflict()) {
                    mLoadMultipleSnapshot = task.getResult().getData();
                    try {
                        mLoadMultipleConflictSnapshot = null;
                        return mLoadMultipleSnapshot.getSnapshotContents().readFully();
                    } catch (IOException e) {
                        NFDebug.LogE("nf_google_play_games",e);
                    }
                } else {
                    // On conflict the continuation returns null; the listener still reads both
                    // versions from the stored snapshots.
                    SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
                    mLoadMultipleSnapshot = conflict.getSnapshot();
                    mLoadMultipleConflictSnapshot = conflict.getConflictingSnapshot();
                    mLoadMultipleConflictId=conflict.getConflictId();
                }
                return null;
            }
        });
        getSnapshotDataTask.addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(@NonNull Task<byte[]> task) {
                SnapshotData  data= SnapshotData.Create();
                data.playerId=GoogleGamesMgr.getInstance().getPlayerId();
                data.saveName=saveName;
                if (task.isSuccessful()) {
                    data.status = CallStatus.CALL_SUCCESS.getCode();
                    data.snapshotSaveTime = mLoadMultipleSnapshot.getMetadata().getLastModifiedTimestamp();
                    byte[] snapshotData = null;
                    try {
                        snapshotData = mLoadMultipleSnapshot.getSnapshotContents().readFully();
                        // Empty contents become "{}" so the listener always receives a JSON object
                        // string.
                        if (snapshotData != null && snapshotData.length == 0) {
                            data.snapshotData = "{}";
                        } else {
                            data.snapshotData = new String(snapshotData, StandardCharsets.UTF_8);
                        }
                        NFDebug.LogD("nf_google_play_games","doLoadMultipleSnapshots data.snapshotData ", data.snapshotData);
                    } catch (IOException e) {
                        NFDebug.LogE("nf_google_play_games",e);
                    }
                    // A conflict reports both versions, the second timestamp and the id with
                    // isConflict true; these conflicts are only reported, since resolvedSnapshot
                    // works from the single-load fields.
                    if (mLoadMultipleConflictSnapshot!= null ){
                        try {
                            byte[] conflictSnapshotData= mLoadMultipleConflictSnapshot.getSnapshotContents().readFully();
                            if (conflictSnapshotData != null && conflictSnapshotData.length == 0) {
                                data.conflictSnapshotData = "{}";
                            } else {
                                data.conflictSnapshotData = new String(conflictSnapshotData, StandardCharsets.UTF_8);
                            }
                            NFDebug.LogD("nf_google_play_games","doLoadMultipleSnapshots data.conflictSnapshotData ", data.conflictSnapshotData);
                        }
                        catch (IOException e) {
                            NFDebug.LogE("nf_google_play_games",e);
                        }
                        data.conflictSnapshotSaveTime = mLoadMultipleConflictSnapshot.getMetadata().getLastModifiedTimestamp();
                        data.isConflict=true;
                        data.conflictId=mLoadMultipleConflictId;
                    }
                    else{
                        data.isConflict=false;
                        data.conflictSnapshotData ="{}";
                    }
                    datas.snapshotDatas.add(data);
                } else {
                    // A failed open still adds an entry, so the list keeps one entry per metadata
                    // item and the chain goes on.
                    NFDebug.LogW("nf_google_play_games","doLoadMultipleSnapshots Open Failed");
                    data.snapshotData ="{}";
                    data.conflictSnapshotData ="{}";
                    data.status = CallStatus.CALL_FAILED.getCode();
                    datas.snapshotDatas.add(data);
                }
                // Clearing the scratch fields before the next open keeps one item's conflict from
                // being attached to the next item.
                mMultipleSnapshotsIndex++;
                mLoadMultipleSnapshot=null;
                mLoadMultipleConflictSnapshot=null;
                mLoadMultipleConflictId="";
                if (mMultipleSnapshotsIndex>= mMultipleSnapshotsCount){
                    // The buffer must stay open until the last item because each step reads the
                    // next name from it, so it is released only here.
                    metadataBuffer.release();
                    GoogleGamesMgr.getInstance().getGameListener().onSnapshotsLoaded(JSON.toJSONString(datas));
                    datas.ToRecycle();
                }
                else {
                    doLoadMultipleSnapshots(metadataBuffer,datas);
                }
            }
        });
    }

    /**
     * Opens mCurrentSaveName and reports the outcome through onSnapshotLoaded. When no snapshot is
     * held and the name is empty, the stored or newly generated name is used; a different
     * non-empty name is kept and only logged. The report carries the data, plus the other version
     * on conflict, or CALL_FAILED with player id and name.
     */
    void doLoadPlayerSnapshot(final String playerId) {
        if (mCurSnapshot != null) {
            NFDebug.LogD("nf_google_play_games","loadSnapshotMetadataBuffer mCurrentSaveName ", mCurrentSaveName);
            NFDebug.LogD("nf_google_play_games","loadSnapshotMetadataBuffer getUniqueName ", mCurSnapshot.getMetadata().getUniqueName());
        } else {
            String newSaveName = getNewSaveName(playerId);

            if (TextUtils.isEmpty(mCurrentSaveName)) {
                mCurrentSaveName = newSaveName;
            }
            else {
                if (!mCurrentSaveName.equals(newSaveName)) {
                    NFDebug.LogD("nf_google_play_games"," The snapshot name is different ", mCurrentSaveName);
                }
            }
        }
        NFDebug.LogD("nf_google_play_games","loadSnapshotMetadataBuffer mCurrentSaveName ", mCurrentSaveName);
        // Opens with creation allowed, so a name not yet on the server yields a new empty
        // snapshot, which is reported as "{}".
        Task<byte[]> getSnapshotDataTask = mSnapshotsClient.open(mCurrentSaveName, true, -1).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Only logged: the failure reaches the continuation, whose complete listener
                // reports it.
                NFDebug.LogE("nf_google_play_games","Error while opening Snapshot." + exception.getMessage());
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                // A plain result replaces mCurSnapshot and clears the conflict snapshot; a
                // conflict keeps both versions and the id for resolvedSnapshot.
                if (!task.getResult().isConflict()) {
                    mCurSnapshot = task.getResult().getData();
                    try {
                        mConflictSnapshot = null;
                        return mCurSnapshot.getSnapshotContents().readFully();
                    } catch (IOException e) {
                        NFDebug.LogE("nf_google_play_games",e);
                    }
                } else {
                    SnapshotsClient.SnapshotConflict conflict = task.getResult().getConflict();
                    mCurSnapshot = conflict.getSnapshot();
                    mConflictSnapshot = conflict.getConflictingSnapshot();
                    mConflictId=conflict.getConflictId();
                }
                return null;
            }
        });
        getSnapshotDataTask.addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(@NonNull Task<byte[]> task) {
                if (task.isSuccessful()) {
                    NFDebug.LogD("nf_google_play_games","doLoadPlayerSnapshot Successfully opened the snapshot");
                    SnapshotData data = SnapshotData.Create();
                    data.status = CallStatus.CALL_SUCCESS.getCode();
                    data.playerId = playerId;
                    data.snapshotSaveTime = mCurSnapshot.getMetadata().getLastModifiedTimestamp();
                    data.saveName = mCurrentSaveName;
                    byte[] snapshotData = null;
                    try {
                        snapshotData = mCurSnapshot.getSnapshotContents().readFully();
                        if (snapshotData != null && snapshotData.length == 0) {
                            data.snapshotData = "{}";
                        } else {
                            data.snapshotData = new String(snapshotData, StandardCharsets.UTF_8);
                        }
                        NFDebug.LogD("nf_google_play_games","doLoadPlayerSnapshot data.snapshotData ", data.snapshotData);
                    } catch (IOException e) {
                        NFDebug.LogE("nf_google_play_games",e);
                        data.status = CallStatus.CALL_FAILED.getCode();
                    }

                    // Both branches send onSnapshotLoaded; the conflict branch adds the other
                    // version's contents, its timestamp and the conflict id with isConflict true.
                    if (mConflictSnapshot != null) {
                        try {
                            byte[] conflictSnapshotData = mConflictSnapshot.getSnapshotContents().readFully();
                            if (conflictSnapshotData != null && conflictSnapshotData.length == 0) {
                                data.conflictSnapshotData = "{}";
                            } else {
                                data.conflictSnapshotData = new String(conflictSnapshotData, StandardCharsets.UTF_8);
                            }
                            NFDebug.LogD("nf_google_play_games","doLoadPlayerSnapshot data.conflictSnapshotData ", data.conflictSnapshotData);
                        }
                        catch (IOException e) {
                            NFDebug.LogE("nf_google_play_games",e);
                        }
                        data.conflictSnapshotSaveTime = mConflictSnapshot.getMetadata().getLastModifiedTimestamp();
                        data.isConflict=true;
                        data.conflictId=mConflictId;
                        GoogleGamesMgr.getInstance().getGameListener().onSnapshotLoaded(JSON.toJSONString(data));

                    } else {
                        data.isConflict=false;
                        data.conflictSnapshotData ="{}";
                        GoogleGamesMgr.getInstance().getGameListener().onSnapshotLoaded(JSON.toJSONString(data));
                    }
                    // The JSON string was already built, so recycling the object afterwards does
                    // not change what the listener received.
                    data.ToRecycle();
                } else {
                    // A failed open, or a throw in the continuation, reports CALL_FAILED with the
                    // player id and the name that was tried.
                    NFDebug.LogE("nf_google_play_games","doLoadPlayerSnapshot open Failed,"+task.getException());
                    SnapshotData data = SnapshotData.Create();
                    data.playerId = playerId;
                    data.saveName=mCurrentSaveName;
                    data.status = CallStatus.CALL_FAILED.getCode();
                    GoogleGamesMgr.getInstance().getGameListener().onSnapshotLoaded(JSON.toJSONString(data));
                    data.ToRecycle();
                }
            }
        });
    }

    /**
     * Returns silently when snapshots are disabled or no client exists, and reports CALL_FAILED
     * for an empty player id. With a stored save name it opens that name directly; otherwise it
     * lists the player's snapshots, passing forceReload to load, and chooses by count: none opens
     * a generated name, one adopts and persists its name, several show the picker if enabled or
     * else load all of them and report them together.
     */
    public void loadPlayerSnapshot(final String playerId, boolean forceReload) {
        if (!isOpenSnapshot) {
            return;
        }
        if (mSnapshotsClient == null) {
            return;
        }

        if (TextUtils.isEmpty(playerId)) {
            NFDebug.LogW("nf_google_play_games","loadPlayerSnapshot playerId is null");
            SnapshotData data = SnapshotData.Create();
            data.playerId = playerId;
            data.status = CallStatus.CALL_FAILED.getCode();
            GoogleGamesMgr.getInstance().getGameListener().onSnapshotLoaded(JSON.toJSONString(data));
            data.ToRecycle();
            return;
        }

            // A stored name means an earlier choice or generation exists, so the listing is
            // skipped.
            String localSaveName = EventLogger.getString(SaveLocalSnapshotName, "");
            if (TextUtils.isEmpty(localSaveName)) {
            mSnapshotsClient.load(forceReload).addOnCompleteListener(new OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>>() {
                @Override
                public void onComplete(@NonNull Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
                    if (task.isSuccessful()){
                        int counts = task.getResult().get().getCount();
                        // With no snapshots the buffer is released first; doLoadPlayerSnapshot
                        // then generates, persists and creates a new name.
                        if (counts == 0) {
                            task.getResult().get().release();
                            doLoadPlayerSnapshot(playerId);
                        }
                        else
                        {
                           // Persisting the single name means later loads skip the listing and
                           // open it directly.
                           if (counts==1){
                               mCurrentSaveName = task.getResult().get().get(0).getUniqueName();
                               task.getResult().get().release();
                               EventLogger.putString(SaveLocalSnapshotName, mCurrentSaveName);
                               doLoadPlayerSnapshot(playerId);
                           }
                           else {
                               // With the picker the buffer is released here, because the choice
                               // comes back through onActivityResult.
                               if (isShowSavedGamesUI) {
                                   task.getResult().get().release();
                                   showSavedGamesUI();
                               }
                               else{
                                   // The buffer is not released here; doLoadMultipleSnapshots
                                   // releases it after its last item.
                                   mMultipleSnapshotsIndex=0;
                                   mMultipleSnapshotsCount=task.getResult().get().getCount();
                                   loadMultipleSnapshots(task.getResult().get());
                               }
                           }
                        }
                    }
                    else
                    {
                        // A failed listing reports CALL_FAILED without a save name.
                        NFDebug.LogW("nf_google_play_games","loadPlayerSnapshot Failed to load snapshot list, "+task.getException());
                        SnapshotData data = SnapshotData.Create();
                        data.playerId = playerId;
                        data.status = CallStatus.CALL_FAILED.getCode();
                        GoogleGamesMgr.getInstance().getGameListener().onSnapshotLoaded(JSON.toJSONString(data));
                        data.ToRecycle();
                    }
                }
            });
        } else {
               doLoadPlayerSnapshot(playerId);
        }
    }


    /**
     * Sets and persists the given name, then loads; with a non-empty stored name
     * loadPlayerSnapshot goes straight to doLoadPlayerSnapshot, which opens this name even if a
     * snapshot is already held. An empty name makes the load list snapshots again.
     */
    public void loadSnapshot(String saveName) {
        NFDebug.LogD("nf_google_play_games","loadSnapshot saveName ", saveName);
        mCurrentSaveName = saveName;
        EventLogger.putString(SaveLocalSnapshotName, mCurrentSaveName);
        loadPlayerSnapshot(GoogleGamesMgr.getInstance().getPlayerId(), false);
    }

    /**
     * forceReload true only matters when no save name is stored and the list must be fetched.
     */
    public void loadSnapshotByPlayerId() {
        NFDebug.LogD("nf_google_play_games","loadSnapshot playerId ", GoogleGamesMgr.getInstance().getPlayerId());
        loadPlayerSnapshot(GoogleGamesMgr.getInstance().getPlayerId(), true);
    }

    /**
     * Requests the picker intent titled from resources, with add and delete allowed per the
     * channel flags and at most 5 snapshots shown, then starts it with request code 9009 on the
     * SdkManager activity, whose result onActivityResult handles. Failure to get the intent goes
     * to handleException.
     */
    public void showSavedGamesUI() {
        mSnapshotsClient.getSelectSnapshotIntent(
                mActivity.getString(R.string.games_saved_games_title),
                isAllowAdd, isAllowDelete, 5).addOnCompleteListener(new OnCompleteListener<Intent>() {
            @Override
            public void onComplete(@NonNull Task<Intent> task) {
                if (task.isSuccessful()) {
                    Intent intent = task.getResult();
                    SdkManager.getActivityService().setWebViewShowing(true);
                    SdkManager.getActivityService().getActivity().startActivityForResult(intent, 9009);
                } else {
                    handleException(task.getException(), mActivity.getString(R.string.games_select_snapshot_failed));
                }
            }
        });
    }

    /**
     * Writes saveData as UTF-8 into mCurSnapshot, commits it with a screenshot cover and a
     * description, then reopens the committed snapshot so that mCurSnapshot is usable for the next
     * write. Each call sends exactly one onResult carrying callBackName: CALL_FAILED when nothing
     * is loaded, when busy, or when the commit or reopen fails or conflicts, and CALL_SUCCESS only
     * when the reopen returns plain data.
     */
    public void writeSnapshot(String saveData, final String callBackName) {
        if (mCurSnapshot == null) {
            NFDebug.LogD("nf_google_play_games","screenshot is null");
            SnapshotResult result = SnapshotResult.Create();
            result.callBackName = callBackName;
            result.status = CallStatus.CALL_FAILED.getCode();
            GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
            result.ToRecycle();
            return;
        }
        if (isWriteBytes) {
            NFDebug.LogD("nf_google_play_games","writeSnapshot is WriteBytes");
            SnapshotResult result = SnapshotResult.Create();
            result.callBackName = callBackName;
            result.status = CallStatus.CALL_FAILED.getCode();
            GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
            result.ToRecycle();
            return;
        }
        isWriteBytes = true;
        byte[] saveGameData = saveData.getBytes(StandardCharsets.UTF_8);
        Date now = new Date();
        // hh is the 12-hour clock and the pattern has no AM/PM marker, so 14:05:09 shows as
        // 02:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd :hh:mm:ss");
        String formattedTime = sdf.format(now);
        String desc = "Save date:" + formattedTime + "\n" + " Save Name:" + mCurrentSaveName;
        NFDebug.LogD("nf_google_play_games","saveData ", saveData);
        try {
            // commitAndClose closes the snapshot, which is why the listener reopens it before the
            // next write can use it.
            Task<SnapshotMetadata> commitTask = writeSnapshot(mCurSnapshot, saveGameData, getScreenShot(), desc);
            commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                @Override
                public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                    NFDebug.LogD("nf_google_play_games","writeSnapshot Complete");
                    if (task.isSuccessful()) {
                        try {
                            // On failure or conflict the result is CALL_FAILED and mCurSnapshot
                            // keeps the closed snapshot.
                            OpenSnapshot(task.getResult()).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                @Override
                                public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                    SnapshotResult result = SnapshotResult.Create();
                                    result.callBackName = callBackName;
                                    if (task.isSuccessful() && !task.getResult().isConflict()) {
                                        result.status = CallStatus.CALL_SUCCESS.getCode();
                                        mCurSnapshot = task.getResult().getData();
                                    } else {
                                        result.status = CallStatus.CALL_FAILED.getCode();
                                    }
                                    GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
                                    result.ToRecycle();
                                    // The busy flag is cleared only after the result has been
                                    // sent.
                                    isWriteBytes = false;
                                }
                            });
                        }
                        catch (Exception e) {
                            // Catches exceptions thrown while starting the reopen; the write
                            // itself was already committed.
                            NFDebug.LogE("nf_google_play_games",e);
                            SnapshotResult result = SnapshotResult.Create();
                            result.callBackName = callBackName;
                            result.status = CallStatus.CALL_FAILED.getCode();
                            GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
                            result.ToRecycle();
                            isWriteBytes = false;
                            return;
                        }
                    } else {
                        SnapshotResult result = SnapshotResult.Create();
                        result.callBackName = callBackName;
                        result.status = CallStatus.CALL_FAILED.getCode();
                        GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
                        result.ToRecycle();
                        isWriteBytes = false;
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while writing bytes or starting the commit, before any
            // task exists, so the flag must be cleared here.
            NFDebug.LogE("nf_google_play_games",e);
            SnapshotResult result = SnapshotResult.Create();
            result.callBackName = callBackName;
            result.status = CallStatus.CALL_FAILED.getCode();
            GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
            result.ToRecycle();
            isWriteBytes = false;
        }
    }


    /**
     * Resolves the conflict kept by the last single load: isClientData true picks
     * mConflictSnapshot, false keeps mCurSnapshot. Missing conflict state or a busy flag gives
     * CALL_FAILED at once; otherwise exactly one onResult follows when resolution completes.
     */
    public void resolvedSnapshot(final boolean isClientData, final String callBackName) {
        if (mConflictSnapshot == null || TextUtils.isEmpty(mConflictId) || mCurSnapshot == null) {
            NFDebug.LogE("nf_google_play_games","resolvedSnapshot is null");
            SnapshotResult result = SnapshotResult.Create();
            result.callBackName = callBackName;
            result.status = CallStatus.CALL_FAILED.getCode();
            GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
            result.ToRecycle();
            return;
        }
        if (isWriteBytes) {
            NFDebug.LogE("nf_google_play_games","resolvedSnapshot is WriteBytes");
            SnapshotResult result = SnapshotResult.Create();
            result.callBackName = callBackName;
            result.status = CallStatus.CALL_FAILED.getCode();
            GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
            result.ToRecycle();
            return;
        }
        isWriteBytes = true;
        mChosenSnapshot = mCurSnapshot;
        if (isClientData) {
            mChosenSnapshot = mConflictSnapshot;
        }

        mSnapshotsClient.resolveConflict(mConflictId, mChosenSnapshot).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                SnapshotResult result = SnapshotResult.Create();
                result.callBackName = callBackName;
                if (task.isSuccessful()) {
                    result.status = CallStatus.CALL_SUCCESS.getCode();
                    // A resolution that yields another conflict reports CALL_FAILED and leaves the
                    // stored conflict state as it was.
                    if (task.getResult().isConflict()) {
                        NFDebug.LogE("nf_google_play_games","resolvedSnapshot Or conflict !!!!");
                        result.status = CallStatus.CALL_FAILED.getCode();
                    }
                    else {
                        // On success the conflict state is cleared and the resolved snapshot
                        // becomes current, its contents returned in result.snapshotData ("{}" when
                        // empty).
                        mConflictId="";
                        mConflictSnapshot=null;
                        mCurSnapshot = task.getResult().getData();
                        try {
                            byte[] snapshotData = mCurSnapshot.getSnapshotContents().readFully();
                            if (snapshotData != null && snapshotData.length == 0) {
                                result.snapshotData = "{}";
                            } else {
                                result.snapshotData = new String(snapshotData, StandardCharsets.UTF_8);
                            }
                            NFDebug.LogD("nf_google_play_games","resolvedSnapshot result.snapshotData ", result.snapshotData);
                        } catch (IOException e) {
                            NFDebug.LogE("nf_google_play_games",e.getMessage());
                        }
                    }
                }
                else {
                    result.status = CallStatus.CALL_FAILED.getCode();
                }
                GoogleGamesMgr.getInstance().getGameListener().onResult(JSON.toJSONString(result));
                result.ToRecycle();
                mChosenSnapshot = null;
                // Every outcome ends this resolution, so later writes and resolutions may start.
                isWriteBytes = false;
            }
        });
    }

    /**
     * Reopens a snapshot from the metadata returned by a commit.
     */
    Task<SnapshotsClient.DataOrConflict<Snapshot>> OpenSnapshot(SnapshotMetadata metadata) {
        return mSnapshotsClient.open(metadata);
    }

    /**
     * Replaces the snapshot's contents with data, then commits them together with the cover image
     * and description; the snapshot is closed by the commit.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] data, Bitmap coverImage, String desc) {
        snapshot.getSnapshotContents().writeBytes(data);

        if (NFDebug.IsDebug()) {
            NFDebug.LogD("nf_google_play_games","data size：", NFDebug.LogStr(data.length));
            // 3 * 1048576 is 3145728 bytes; oversize data is only logged, in debug builds, and the
            // write still proceeds.
            if (data.length >= 3 * 1048576) {
                NFDebug.LogE("nf_google_play_games","data size exceed 3145728(3M)");
            }
        }
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setCoverImage(coverImage).setDescription(desc).build();
        return mSnapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    /**
     * Captures the activity's content view through its drawing cache and copies the bitmap so it
     * outlives the cache, which finally disables whether or not the copy worked. Any exception,
     * e.g. no cache having been built, yields null.
     */
    Bitmap getScreenShot() {
        View contentView = mActivity.findViewById(android.R.id.content);
        try {
            contentView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = contentView.getDrawingCache();
            return drawingCache.copy(drawingCache.getConfig(), false);
        } catch (Exception e) {
            NFDebug.LogD("nf_google_play_games","Failed to create screenshot", e.getMessage());
        } finally {
            contentView.setDrawingCacheEnabled(false);
        }
        return null;
    }
}
