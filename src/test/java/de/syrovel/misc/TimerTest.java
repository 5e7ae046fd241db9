/*
 * Checks that calling queryTimerString(true) after a 300 ms pause in a stopped Timer leaves its
 * reported time less than 300 ms above the stopped value.
 */
package de.syrovel.misc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class TimerTest {

  @Test
  void aTimerResumedByAReportDoesNotCountItsPause() throws InterruptedException {
    Timer timer = new Timer(true, "test");
    timer.stopTimer();
    long stopped = timer.queryTimer();
    Thread.sleep(300);
    timer.queryTimerString(true);
    assertTrue(timer.queryTimer() - stopped < 300, "counted " + (timer.queryTimer() - stopped) + " ms");
  }
}
