/*
 * Calls Main.run with argument arrays as they would come from the command line. It checks the
 * returned results and their bounds, the serialization files in the working directory, the refusal
 * of wrong arguments, and the report that CompetitivenessResults.main prints from those files.
 */
package de.syrovel.competitiveness;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

	/**
	 * The lambda and b of the result for the given associativities and type, as "lambda, b".
	 */
	static String bound(Set<CompetitivenessResult> results, int k1, int k2, CompetitivenessType type) {
		// null is returned when no result matches, which makes the calling assertEquals fail with
		// null.
		for (CompetitivenessResult r: results)
			if (r.associativity[0] == k1 && r.associativity[1] == k2 && r.compType == type)
				return r.analysisResult.lambda.toLatexString() + ", " + r.analysisResult.b.toLatexString();
		return null;
	}

	@Test
	void compComputesTheCompetitivenessOfLRURelativeToOPT() throws Exception {
		// The file is deleted first, so the exists check at the end proves that this run wrote it.
		new File("competitivenessResultsSerialization").delete();
		Set<CompetitivenessResult> results = Main.run(
				new String[] { "comp", "pol:LRU/OPT", "asso:product[2,3][2]", "type:miss" });
		// Two pairs times one type give two results.
		assertEquals(2, results.size());
		assertEquals("2, 0", bound(results, 2, 2, CompetitivenessType.Miss));
		assertEquals("\\frac{3}{2}, 0", bound(results, 3, 2, CompetitivenessType.Miss));
		// Any result serves: each cycle ends with its last pair, marked by access -1, and that
		// pair is the one it started from.
		CompetitivenessResult result = results.iterator().next();
		assertEquals(-1, (int) result.analysisResult.cycle.getLast().first);
		assertEquals(result.analysisResult.cycle.getFirst().second, result.analysisResult.cycle.getLast().second);
		assertTrue(new File("competitivenessResultsSerialization").exists());
	}

	@Test
	void sensComputesHowMuchLRUDependsOnItsInitialState() throws Exception {
		Set<CompetitivenessResult> results = Main.run(
				new String[] { "sens", "pol:LRU", "asso:[2,3]", "type:[hit,miss]" });
		// Read as m1 <= m2 + 2 for misses with k=2, and h1 >= h2 - 3 for hits with k=3, from any
		// initial state against any other.
		assertEquals("1, 2", bound(results, 2, 2, CompetitivenessType.Miss));
		assertEquals("1, -3", bound(results, 3, 3, CompetitivenessType.Hit));
		assertTrue(new File("sensitivityResultsSerialization").exists());
	}

	@Test
	void wrongArgumentsAreRefused() {
		// Each array is wrong in one way: an unknown policy, an unsupported associativity, an
		// unknown type, one policy for comp, asso without brackets, an option without a colon,
		// MRU(1) for sens, or an unknown command.
		for (String[] args: new String[][] {
				{ "comp", "pol:LRU/XYZ", "asso:[2]" },
				{ "comp", "pol:PLRU/LRU", "asso:[3]" },
				{ "comp", "pol:LRU/LRU", "asso:[2]", "type:[fast]" },
				{ "comp", "pol:LRU", "asso:[2]" },
				{ "comp", "pol:LRU/LRU", "asso:2" },
				{ "comp", "pol:LRU/LRU", "asso:[2]", "time" },
				{ "sens", "pol:MRU", "asso:[1]" },
				{ "compare", "pol:LRU/LRU", "asso:[2]" } })
			assertThrows(IllegalArgumentException.class, () -> Main.run(args), String.join(" ", args));
	}

	@Test
	void theReportShowsTheComputedBounds() throws Exception {
		// Both commands run first, so both serialization files exist when the report reads them.
		Main.run(new String[] { "comp", "pol:LRU/OPT", "asso:product[2,3][2]", "type:miss" });
		Main.run(new String[] { "sens", "pol:LRU", "asso:[2,3]", "type:[hit,miss]" });
		PrintStream out = System.out;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		System.setOut(new PrintStream(report));
		// System.out is restored in finally, so a failing report does not leave later test output
		// captured.
		try {
			CompetitivenessResults.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = report.toString();
		for (String cell: new String[] { "~2, 0~", "~\\frac{3}{2}, 0~", "~1, 2~", "~1, 3~", "~1, -2~", "~1, -3~",
		                                 "MissCompetitiveness of LRU(3) vs OPT(2)", "Sequence: \\state" })
			assertTrue(text.contains(cell), cell);
	}
}
