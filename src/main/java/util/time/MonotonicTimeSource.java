/*
 * Measures time as nanoseconds since this class loaded, by subtracting a startNanos captured in
 * the static initializer from System.nanoTime. elapsedNanos and mark wrap that reading.
 * durationBetween and elapsedSince delegate to SaturatedMath in nanosecond units.
 */
package util.time;

/**
 * System-wide monotonic time source which is used to measure time elapsed between events.
 */
public final class MonotonicTimeSource implements TimeSource {
   public static final MonotonicTimeSource instance = new MonotonicTimeSource();
   /**
    * Captured once at class load, so each reading is a relative offset. Only differences between
    * System.nanoTime values carry meaning.
    */
   private static final long startNanos;

   @Override
   public ElapsedMark mark() {
      return ReadingMark.Support.wrap(this.elapsedNanos());
   }

   public final long durationBetween(long startNanos, long endNanos) {
      return SaturatedMath.between(startNanos, endNanos, TimeScale.NANOSECONDS);
   }

   public final long elapsedSince(long startNanos) {
      // Compares the current offset with startNanos, the parameter, not the static field of the
      // same name.
      return SaturatedMath.since(nanosSinceStart(), startNanos, TimeScale.NANOSECONDS);
   }

   private final long nanosSinceStart() {
      return System.nanoTime() - MonotonicTimeSource.startNanos;
   }

   public long elapsedNanos() {
      return ReadingMark.Support.of(nanosSinceStart());
   }

   @Override
   public String toString() {
      return "TimeSource(System.nanoTime())";
   }

   private MonotonicTimeSource() {
   }

   static {
      startNanos = System.nanoTime();
   }
}
