package de.syrovel.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A timer that interrupts the creating thread when a certain time is reached.
 * 
 * This is done by a Swing timer that raises a TimeOutException for the
 * analysis in the creating thread once the delay has passed.
 * 
 *
 */
public class InterruptTimer implements ActionListener {
  javax.swing.Timer timer;
  Thread thread;

  /**
   * Creates a new timer. An exception is thrown when a given timeout is reached.
   * 
   * @param delayMillis
   *          Time to wait until an exception is thrown.
   */
  public InterruptTimer(int delayMillis) {
    // Swing timers fire on the event dispatch thread, so the callback runs on a different thread
    // than the one being watched.
    timer = new javax.swing.Timer(delayMillis, this);
    timer.start();
    // The thread that constructs the timer is the one that gets stopped.
    thread = Thread.currentThread();
  }

  /**
   * Stops the timer immediately.
   */
  public void stop() {
    timer.stop();
  }

  public void actionPerformed(ActionEvent e) {
    // The watched thread's analysis ends with a TimeOutException at its next check.
    AnalysisException.raise(thread, new TimeOutException());
    timer.stop();
  }
}
