/*
 * Lists the competitiveness kinds. typeNames maps three lower-case keys to Hit, Miss and
 * MissRatioDifference in sorted key order, and activeTypes returns the same three as a new set, so
 * Similarity and Dummy appear in neither.
 */
package de.syrovel.competitiveness;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public enum CompetitivenessType {
	Hit, Miss, Similarity, MissRatioDifference, Dummy;

	public static Map<String, CompetitivenessType> typeNames() {
		Map<String, CompetitivenessType> types = new TreeMap<>();
		types.put("hit", Hit);
		types.put("miss", Miss);
		types.put("ratiodiff", MissRatioDifference);
		return types;
	}
	static Set<CompetitivenessType> activeTypes() {
		Set<CompetitivenessType> activeTypes = new HashSet<>();
		activeTypes.add(Hit);
		activeTypes.add(Miss);
		activeTypes.add(MissRatioDifference);
		return activeTypes;
	}
}
