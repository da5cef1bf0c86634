/*
 * Implements ExoPlayer's LoadControl with fixed time thresholds and a size target. Track selection
 * sums a size for each selected renderer's track type and hands the total to the DefaultAllocator
 * that this class shares with the player. shouldStartPlayback and shouldContinueLoading are then
 * judged against the microsecond thresholds set once in the constructor. The reset paths clear the
 * target and the buffering flag that shouldContinueLoading carries between calls.
 */
package fr.synonia.nrj.services.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * Controlador para los buffers usados por ExoPlayer
 */
class BufferingLoadControl implements LoadControl {

    private final DefaultAllocator allocator;

    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;

    private int targetBufferSize;
    private boolean isBuffering;

    public BufferingLoadControl() {
        // The allocator is built from individual allocations of 64 * 1024 bytes. The true flag is
        // passed straight to the library constructor.
        this(new DefaultAllocator(true, 64 * 1024));
    }

    public BufferingLoadControl(DefaultAllocator allocator) {
        // These defaults are a 135 s minimum buffer, a 270 s maximum, and 5 s buffered before a
        // first start or before a restart after a rebuffer.
        this(allocator, 135000, 270000, 5000, 5000);

    }

    public BufferingLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        this.allocator = allocator;
        // Multiplying by 1000L widens to long before the product is formed, so large int
        // millisecond inputs cannot overflow. For example, 135000 ms becomes 135000000 µs.
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
        this.bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
    }

    @Override
    public void a() {
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The target is recomputed from zero on every selection, so sizes from an earlier
        // selection never add up.
        targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            // Only renderers with a non-null selection at the same index add to the target. For
            // example, one audio and one text selection give 70778880 + 262144 = 71041024.
            if (trackSelections.get(i) != null) {
                targetBufferSize += getDefaultBufferSize(renderers[i].a());
            }
        }
        // The summed target is pushed to the allocator each time, including a zero when nothing is
        // selected.
        allocator.setTargetBufferSize(targetBufferSize);
    }

    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_DEFAULT:
                return 33554432;
            case C.TRACK_TYPE_AUDIO:
                return 70778880;
            case C.TRACK_TYPE_VIDEO:
                return 26214400;
            case C.TRACK_TYPE_TEXT:
            case C.TRACK_TYPE_METADATA:
                return 262144;
            default:
                // Any track type not listed here throws, which aborts onTracksSelected for the
                // whole selection.
                throw new IllegalStateException();
        }
    }

    @Override
    public void b() {
        // Unlike a(), this path passes true, so reset also calls the allocator's d().
        reset(true);
    }

    @Override
    public void c() {
        reset(true);
    }

    @Override
    public Allocator d() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        // The rebuffering flag picks the threshold. With the defaults, both cases need 5000000 µs
        // buffered, and a threshold of zero or less allows starting at once.
        long minBufferDurationUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        int bufferTimeState = getBufferState(bufferedDurationUs);
        boolean targetBufferSizeReached = allocator.e() >= targetBufferSize;
        // The buffering flag works as a hysteresis. Below the minimum, loading always continues.
        // Above the maximum, it always stops. In between, it continues only if the previous call
        // was loading and the allocator's e() is still under the target. For example, with the
        // defaults at 200 s buffered, loading goes on only while it already was.
        isBuffering = bufferTimeState == 2
                || (bufferTimeState == 1 && isBuffering && !targetBufferSizeReached);
        return isBuffering;
    }

    // 0: buffer por encima del máximo, 2: por debajo del mínimo, 1: entre ambos
    private int getBufferState(long bufferedDurationUs) {
        // A duration exactly equal to either threshold counts as between them (state 1).
        return bufferedDurationUs > maxBufferUs ? 0 : (bufferedDurationUs < minBufferUs ? 2 : 1);
    }

    /**
     * Both flags are cleared on every path. Only b() and c() pass true here.
     */
    private void reset(boolean resetAllocator) {
        targetBufferSize = 0;
        isBuffering = false;
        if (resetAllocator) {
            allocator.d();
        }
    }
}
