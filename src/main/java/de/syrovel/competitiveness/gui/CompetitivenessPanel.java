package de.syrovel.competitiveness.gui;

import de.syrovel.cache.policies.CacheSetStateGenerator;
import de.syrovel.competitiveness.CompetitivenessAnalysis;
import de.syrovel.competitiveness.CompetitivenessResult;
import de.syrovel.competitiveness.CompetitivenessResults;
import de.syrovel.competitiveness.CompetitivenessType;
import de.syrovel.misc.AnalysisException;
import de.syrovel.misc.FlexibleOutput;
import de.syrovel.misc.UserCancelException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

/**
 * The window's panel: a choice of two policies with their associativities and of the type, a
 * Compute button that runs the analysis on a worker thread, a Cancel button that ends it, the
 * result as text and the status bar with the memory usage.
 */
@SuppressWarnings("unchecked")
public class CompetitivenessPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Associativities beyond this are not offered.
	 */
	static final int MAX_ASSOCIATIVITY = 8;

	/**
	 * The status bar of the program's window; null until the window's panel is made.
	 */
	private static JLabel statusBar1;

	Map<String, CacheSetStateGenerator> policies = CompetitivenessAnalysis.policies();
	JComboBox<String>[] policy = new JComboBox[2];
	JComboBox<Integer>[] associativity = new JComboBox[2];
	JComboBox<String> type = new JComboBox<>(CompetitivenessType.typeNames().keySet().toArray(new String[0]));
	JButton compute = new JButton("Compute");
	JButton cancel = new JButton("Cancel");
	JTextArea result = new JTextArea(20, 100);
	/**
	 * The thread of the running analysis.
	 */
	Thread worker;

	public CompetitivenessPanel() {
		super(new BorderLayout());
		JPanel choices = new JPanel();
		for (int i = 0; i < 2; i++) {
			// The listener needs a final copy of i.
			final int side = i;
			policy[i] = new JComboBox<>(policies.keySet().toArray(new String[0]));
			associativity[i] = new JComboBox<>();
			policy[i].addActionListener(e -> choosePolicy(side));
			// Fills the associativities for the first policy, since no action event fires on
			// construction.
			choosePolicy(i);
			choices.add(new JLabel(i == 0 ? "Policy" : "relative to"));
			choices.add(policy[i]);
			choices.add(associativity[i]);
		}
		choices.add(new JLabel("Type"));
		choices.add(type);
		choices.add(compute);
		choices.add(cancel);
		compute.addActionListener(e -> compute());
		// Cancel is enabled only while a worker runs, so worker is set when this fires.
		cancel.addActionListener(e -> AnalysisException.raise(worker, new UserCancelException()));
		cancel.setEnabled(false);
		result.setEditable(false);
		// Every new panel replaces the static status bar that getStatusBar1 returns.
		statusBar1 = new JLabel(" ");
		add(choices, BorderLayout.NORTH);
		add(new JScrollPane(result), BorderLayout.CENTER);
		add(statusBar1, BorderLayout.SOUTH);
	}

	public static JLabel getStatusBar1() {
		return statusBar1;
	}

	/**
	 * Shows the chosen policy's tool tip and offers the associativities that it supports.
	 */
	void choosePolicy(int side) {
		CacheSetStateGenerator generator = policies.get(policy[side].getSelectedItem());
		policy[side].setToolTipText(generator.getToolTip());
		// The associativity boxes have no listeners, so refilling them triggers nothing.
		associativity[side].removeAllItems();
		for (int k: generator.getSupportedAssociativities(MAX_ASSOCIATIVITY))
			associativity[side].addItem(k);
	}

	/**
	 * Runs the chosen analysis on a worker thread and shows its result as printResults prints it.
	 */
	void compute() {
		CacheSetStateGenerator one = policies.get(policy[0].getSelectedItem());
		CacheSetStateGenerator two = policies.get(policy[1].getSelectedItem());
		int k1 = (Integer) associativity[0].getSelectedItem();
		int k2 = (Integer) associativity[1].getSelectedItem();
		CompetitivenessType chosenType = CompetitivenessType.typeNames().get(type.getSelectedItem());
		// Compute stays disabled until the result is shown, so only one worker runs at a time.
		compute.setEnabled(false);
		cancel.setEnabled(true);
		result.setText("Computing ...");
		worker = new Thread(() -> {
			// No time limit here: only Cancel or the memory checker stops the analysis.
			CompetitivenessResult r = CompetitivenessAnalysis.analyze(one, k1, two, k2, chosenType, false, 0);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			FlexibleOutput f = new FlexibleOutput();
			f.addStream(new PrintStream(text), FlexibleOutput.RESULT);
			CompetitivenessResults.printResults(f, Collections.singleton(r), true);
			// The text is built on the worker; the components are touched only on the event
			// dispatch thread.
			SwingUtilities.invokeLater(() -> {
				result.setText(text.toString());
				compute.setEnabled(true);
				cancel.setEnabled(false);
			});
		});
		worker.start();
	}
}
