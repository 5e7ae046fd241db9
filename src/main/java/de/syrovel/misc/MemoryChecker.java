package de.syrovel.misc;

import de.syrovel.competitiveness.gui.CompetitivenessPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A memory checker that triggers an exception if more than a given percentage
 * of the maximum memory is used.
 * 
 *
 */
public class MemoryChecker implements ActionListener {

  /**
   * Fraction of the maximum heap, for example 0.9 means more than 90 percent.
   */
  double maxMemoryUsageRatio;
  Thread thread;
  javax.swing.Timer timer;

  /**
   * Creates a memory checker.
   * 
   * @param maxMemoryUsageRatio
   *          Ratio (of the maximum memory) that triggers an
   *          OutOfMemoryException.
   */
  public MemoryChecker(double maxMemoryUsageRatio) {
    this.maxMemoryUsageRatio = maxMemoryUsageRatio;
    thread = Thread.currentThread();
    // Memory is sampled once per second on the Swing event thread.
    timer = new javax.swing.Timer(1000, this);
    timer.start();
  }

  /**
   * Is the memory used greater than the given percentage of the maximum memory
   * (given in the constructor);
   * 
   * @return true if the memory used is greater than the given ratio
   *         (constructor).
   */
  private boolean outOfMemory() {
    Runtime r = Runtime.getRuntime();
    long maxMem = r.maxMemory();
    long totMem = r.totalMemory();
    long freeMem = r.freeMemory();
    // Used memory is allocated heap minus free heap; the ratio is against maxMemory, the limit the
    // heap may grow to. Example: 600 MB used of 1000 MB gives 0.6.
    long usedMem = totMem - freeMem;
    double usedMemoryRatio = (double) usedMem / (double) maxMem;
    if (CompetitivenessPanel.getStatusBar1() != null) { // May not be
      // initialized at program start
      CompetitivenessPanel.getStatusBar1().setText("Memory Usage: " + (int) (100 * usedMemoryRatio) + '%');
    }
    return usedMemoryRatio > maxMemoryUsageRatio;
  }

  /**
   * Stop the timer.
   */
  public void stop() {
    timer.stop();
  }

  public void actionPerformed(ActionEvent e) {
    if (outOfMemory()) {
      // The timer is stopped first so only one exception is raised for the watched thread.
      timer.stop();
      AnalysisException.raise(thread, new OutOfMemoryException());
    }
  }
}
