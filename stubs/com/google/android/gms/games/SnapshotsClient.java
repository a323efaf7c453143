// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved games per player, kept in memory. A save exists once committed; open hands out a copy to
 * write into. Saves conflict only when a test sets one (setTestConflict). Every call needs a
 * signed-in player.
 */
public class SnapshotsClient {
    private static final int SNAPSHOT_NOT_FOUND = 26570;

    /** "playerId/uniqueName" -> committed save. */
    private static final Map<String, Snapshot> saved = new LinkedHashMap<>();

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }

    /** "playerId/uniqueName" -> the other device's data, for the next open of that save. */
    private static final Map<String, byte[]> conflicts = new LinkedHashMap<>();

    SnapshotsClient() {
    }

    /** Test hook: the signed-in player's next open of this save reports a conflict with this data. */
    public static void setTestConflict(String uniqueName, byte[] conflictingData) {
        Player player = PlayGames.currentPlayer();
        synchronized (saved) {
            conflicts.put((player == null ? "" : player.getPlayerId()) + "/" + uniqueName, conflictingData.clone());
        }
    }

    /**
     * The conflictPolicy argument is ignored, so a conflict set by setTestConflict is always
     * reported, unlike Play Games, which settles conflicts itself unless the policy is manual.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        Snapshot save;
        synchronized (saved) {
            save = saved.get(player.getPlayerId() + "/" + fileName);
        }
        if (save == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND)));
        }
        Snapshot opened = save == null
                ? new Snapshot(new SnapshotMetadata(fileName, "", 0L), new SnapshotContents(new byte[0]))
                : new Snapshot(save.getMetadata(), new SnapshotContents(bytesOf(save)));
        byte[] other;
        synchronized (saved) {
            other = conflicts.remove(player.getPlayerId() + "/" + fileName);
        }
        if (other != null) {
            Snapshot conflicting = new Snapshot(new SnapshotMetadata(fileName, "", System.currentTimeMillis()),
                    new SnapshotContents(other));
            return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(opened, conflicting, "conflict-" + fileName)));
        }
        return Tasks.forResult(new DataOrConflict<>(opened, null));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), true, -1);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        String description = change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription();
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), description,
                System.currentTimeMillis());
        synchronized (saved) {
            saved.put(player.getPlayerId() + "/" + metadata.getUniqueName(),
                    new Snapshot(metadata, new SnapshotContents(bytesOf(snapshot))));
        }
        return Tasks.forResult(metadata);
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        // The conflictId is not checked or used here, and the chosen snapshot is committed at once
        // with an empty change, so its description is kept.
        Task<SnapshotMetadata> commit = commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
        if (!commit.isSuccessful()) {
            return Tasks.forException(commit.getException());
        }
        return open(commit.getResult());
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        List<SnapshotMetadata> list = new ArrayList<>();
        synchronized (saved) {
            for (Map.Entry<String, Snapshot> entry : saved.entrySet()) {
                if (entry.getKey().startsWith(player.getPlayerId() + "/")) {
                    list.add(entry.getValue().getMetadata());
                }
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(list)));
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        if (PlayGames.currentPlayer() == null) {
            return PlayGames.signInRequired();
        }
        // The title, buttons and limit are ignored, whereas Play Games uses them to set up its
        // picker.
        return Tasks.forResult(new Intent("com.google.android.gms.games.SELECT_SNAPSHOT"));
    }

    private static byte[] bytesOf(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
