package de.syrovel.misc;

/**
 * Timer class.
 *
 */
public class Timer {
  boolean running;
  long runTime;
  long previousTime;
  String name;

  public Timer(boolean running, String name) {
    this.running = running;
    this.name = name;
    this.runTime = 0;
    previousTime = System.currentTimeMillis();
  }

  /**
   * Returns the time accumulated while the timer was running.
   */
  public long queryTimer() {
    if (running) {
      long newTime = System.currentTimeMillis();
      // Adds the time since the last query, so repeated queries never count the same interval
      // twice.
      runTime += newTime - previousTime;
      previousTime = newTime;
    }
    return runTime;
  }

  public String queryTimerString(boolean auto) {
    long newTime = System.currentTimeMillis();
    long uncountedStepTime = 0;
    if (running) {
      // Read before queryTimer, which resets previousTime.
      uncountedStepTime = newTime - previousTime;
    }
    long timeElapsedMs = queryTimer();
    String s = "   " + name + " timer: " + timeElapsedMs + "ms (total), " + uncountedStepTime + "ms (this step"
        + (running ? "" : ", timer not running") + ")";
    // Decides whether the timer keeps running after this report; a resumed timer counts from now.
    if (auto && !running) {
      continueTimer();
    }
    running = auto;
    return s;
  }

  public void stopTimer() {
    queryTimer();
    running = false;
  }

  public void continueTimer() {
    running = true;
    // Resets the start point so the paused interval is not counted.
    previousTime = System.currentTimeMillis();
  }
}
