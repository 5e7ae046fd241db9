/*
 * Runs small analyses through the same entry point as Main and checks their lambda and b as LaTeX
 * strings. It also checks the infinite bound of a cycle on which only P1 misses, the end of an
 * analysis by its time limit, and how three table printers render a zero ratio difference.
 */
package de.syrovel.competitiveness;

import de.syrovel.cache.policies.CacheSetStateGenerator;
import de.syrovel.misc.FlexibleOutput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CompetitivenessAnalysisTest {

	/**
	 * An unknown name gives a null generator, so only names from policies() may be passed.
	 */
	static CompetitivenessResult analyze(String p1, int k1, String p2, int k2, CompetitivenessType type,
	                                     boolean sensitivity, int timeLimit) {
		CacheSetStateGenerator one = CompetitivenessAnalysis.policies().get(p1);
		CacheSetStateGenerator two = CompetitivenessAnalysis.policies().get(p2);
		return CompetitivenessAnalysis.analyze(one, k1, two, k2, type, sensitivity, timeLimit);
	}

	/**
	 * A failed analysis has null lambda and b, so bound is meant only for successful results.
	 */
	static String bound(CompetitivenessResult result) {
		return result.analysisResult.lambda.toLatexString() + ", " + result.analysisResult.b.toLatexString();
	}

	@Test
	void eachTypeBoundsInItsOwnDirection() {
		// For miss, lambda bounds P1's misses from above, e.g. FIFO(2) misses at most twice as
		// often as LRU(2). For hit, it bounds P1's hits from below, e.g. at least half of
		// LRU(2)'s.
		assertEquals("2, 0", bound(analyze("FIFO", 2, "LRU", 2, CompetitivenessType.Miss, false, 0)));
		assertEquals("\\frac{1}{2}, 0", bound(analyze("FIFO", 2, "LRU", 2, CompetitivenessType.Hit, false, 0)));
		assertEquals("1, 0", bound(analyze("LRU", 4, "LRU", 2, CompetitivenessType.Miss, false, 0)));
		assertEquals("0, 0", bound(analyze("LRU", 2, "LRU", 4, CompetitivenessType.Hit, false, 0)));
		assertEquals("0, 0", bound(analyze("LRU", 2, "LRU", 2, CompetitivenessType.MissRatioDifference, false, 0)));
		assertEquals("-\\frac{1}{2}, 0", bound(analyze("LRU", 2, "FIFO", 2, CompetitivenessType.MissRatioDifference, false, 0)));
	}

	@Test
	void aCycleOnWhichOnlyP1MissesIsUnbounded() {
		// Cycling through three blocks, LRU(2) misses every access while LRU(4) hits, so
		// computeBound returns MAX_VALUE over 0 with the cycle that shows it.
		CompetitivenessResult result = analyze("LRU", 2, "LRU", 4, CompetitivenessType.Miss, false, 0);
		assertEquals(AnalysisError.SUCCESS, result.analysisResult.error);
		assertEquals(Integer.MAX_VALUE, result.analysisResult.lambda.num);
		assertEquals(0, result.analysisResult.lambda.den);
		assertTrue(result.analysisResult.cycle.size() > 1);
	}

	@Test
	@Timeout(60)
	void roundingAtAnExactRatioDoesNotStopTheSearch() {
		assertEquals("5, 6", bound(analyze("MRU", 4, "MRU", 4, CompetitivenessType.Miss, true, 0)));
	}

	@Test
	void theTimeLimitEndsAnAnalysisAndTheNextOneRuns() {
		// LRU(8) against FIFO(8) cannot finish in one second. The next analysis succeeding shows
		// that run's finally stopped the watchers and cleared the pending exception.
		CompetitivenessResult result = analyze("LRU", 8, "FIFO", 8, CompetitivenessType.Miss, false, 1);
		assertEquals(AnalysisError.TIMEOUT, result.analysisResult.error);
		assertTrue(result.analysisResult.cycle.isEmpty());
		assertEquals("1, 0", bound(analyze("LRU", 2, "LRU", 2, CompetitivenessType.Miss, false, 1)));
	}

	@Test
	void theTablesPrintARatioDifferenceOfZeroAsANumber() {
		CompetitivenessResult result = analyze("LRU", 2, "LRU", 2, CompetitivenessType.MissRatioDifference, false, 0);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		FlexibleOutput f = new FlexibleOutput();
		f.addStream(new PrintStream(text), FlexibleOutput.LATEX);
		CompetitivenessResults.printCompetitivenessResultsLatex(f, Set.of(result));
		CompetitivenessResults.printDiagonalCompetitivenessResultsLatex(f, Set.of(result));
		CompetitivenessResults.printSensitivityResultsLatex(f, Set.of(result));
		// Splitting with -1 and subtracting one counts the occurrences: one ~0, 0~ from each of
		// the three printers, and no infinity.
		assertEquals(3, text.toString().split("~0, 0~", -1).length - 1, text.toString());
		assertTrue(!text.toString().contains("infty"));
	}
}
