/*
 * Drives a CompetitivenessPanel through its package-visible combo boxes, buttons, worker thread
 * and result area. It checks the bound text, recovery after Cancel, and the associativities
 * offered for a policy. The compute helper changes widgets and clicks on the Swing event thread,
 * sleeps, optionally cancels, then joins the worker and drains the event queue before reading the
 * result.
 */
package de.syrovel.competitiveness.gui;

import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CompetitivenessPanelTest {

	/**
	 * invokeAndWait blocks the test thread until the task has run on the event thread, so
	 * selections and clicks take effect before the next step.
	 */
	static void onEventThread(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Chooses the analysis, presses Compute and, after delayMillis, Cancel where cancel is set;
	 * returns the text that the panel shows once the analysis has ended.
	 */
	static String compute(CompetitivenessPanel panel, String p1, int k1, String p2, int k2, String type,
	                      long delayMillis, boolean cancel) throws Exception {
		onEventThread(() -> {
			panel.policy[0].setSelectedItem(p1);
			panel.associativity[0].setSelectedItem(k1);
			panel.policy[1].setSelectedItem(p2);
			panel.associativity[1].setSelectedItem(k2);
			panel.type.setSelectedItem(type);
			panel.compute.doClick();
		});
		Thread.sleep(delayMillis);
		if (cancel)
			onEventThread(() -> panel.cancel.doClick());
		panel.worker.join();
		// An empty task runs on the event thread only after any updates the worker queued before
		// ending, so the result text read next is final.
		onEventThread(() -> { });
		return panel.result.getText();
	}

	@Test
	void computeShowsTheResultWithCycleAndSequence() throws Exception {
		CompetitivenessPanel panel = new CompetitivenessPanel();
		String text = compute(panel, "LRU", 3, "OPT", 2, "miss", 0, false);
		assertTrue(text.contains("m_LRU(3) <= 3/2 * m_OPT(2)"), text);
		assertTrue(text.contains("Cycle demonstrating ratio") && text.contains("Sequence demonstrating offset"), text);
	}

	@Test
	void cancelEndsTheAnalysisAndTheNextComputeWorks() throws Exception {
		CompetitivenessPanel panel = new CompetitivenessPanel();
		// After cancelling, the status bar must show memory usage again, and a second computation
		// on the same panel must still succeed.
		String text = compute(panel, "LRU", 8, "FIFO", 8, "miss", 1500, true);
		assertTrue(text.contains("Computation failed: USERCANCEL error"), text);
		assertTrue(CompetitivenessPanel.getStatusBar1().getText().startsWith("Memory Usage: "));
		text = compute(panel, "LRU", 2, "LRU", 2, "hit", 0, false);
		assertTrue(text.contains("h_LRU(2) >= 1 * h_LRU(2)"), text);
	}

	@Test
	void eachPolicyOffersTheAssociativitiesItSupports() throws Exception {
		CompetitivenessPanel panel = new CompetitivenessPanel();
		List<Integer> offered = new ArrayList<>();
		onEventThread(() -> {
			panel.policy[1].setSelectedItem("PLRU");
			for (int i = 0; i < panel.associativity[1].getItemCount(); i++)
				offered.add(panel.associativity[1].getItemAt(i));
		});
		assertEquals(List.of(1, 2, 4, 8), offered);
		assertEquals("Pseudo-LRU: A tree-based approximation of LRU", panel.policy[1].getToolTipText());
	}
}
