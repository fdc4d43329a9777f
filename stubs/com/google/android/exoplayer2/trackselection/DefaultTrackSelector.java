// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.trackselection.DefaultTrackSelector (not
// served here): keeps which renderers are disabled and the selection overrides (the app sets none).
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public final class DefaultTrackSelector {
    private final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory;
    private final SparseBooleanArray rendererDisabledFlags = new SparseBooleanArray();
    private final SparseArray<Object> selectionOverrides = new SparseArray<>();

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        // Flags are only recorded; the player never reads them, so disabling a renderer changes no
        // playback here.
        rendererDisabledFlags.put(rendererIndex, disabled);
    }

    public void clearSelectionOverrides() {
        selectionOverrides.clear();
    }
}
