// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/** The stand-in keeps the description; the cover image is accepted and dropped. */
public class SnapshotMetadataChange {
    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static final class Builder {
        private String description;

        public Builder setCoverImage(Bitmap coverImage) {
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
