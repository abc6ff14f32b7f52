package com.britetix.sport.util;

/**
 * Provide uptime clock based on the wall time at start plus the elapsed time of {@link Clock}
 */
public class UptimeClock {

  /**
   * Both bases are captured once at class load; uptimeMillis assumes Clock returns milliseconds,
   * which holds for elapsedRealtime but not for the nanoTime fallback.
   */
  private final static long startMillis = System.currentTimeMillis();
  private final static long baseElapsed = Clock.currentTime();

  /**
   * Similar to SystemClock.uptimeMillis() but is based on System.currentTimeMillis.
   * It will not pause when CPU sleeps and its also immune to changes to system clock
   *
   * @return The time in milliseconds suitable for comparing that will
   * continue steadily throughout a CPU sleep and will not jump when the
   * the system time is changed.
   */
  public static long uptimeMillis() {
    return startMillis + clockElapsed();
  }


  /**
   * @return System.currentTimeMillis
   */
  public static long wallTimeMillis() {
    return System.currentTimeMillis();
  }


  // Time elapsed on the clock since this class was initialized.
  private static long clockElapsed() {
    return Clock.currentTime() - baseElapsed;
  }

}
