/*
 * Adapter that lets an update-table policy generator act as a set-state generator, with each state
 * wrapping the policy generated for its associativity.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.ArrayBasedCacheSetState;

import java.util.Set;

public class SetStateGeneratorFromPolicyGenerator extends CacheSetStateGenerator {

	private UpdateTableCachePolicyGenerator generator;

	public SetStateGeneratorFromPolicyGenerator(UpdateTableCachePolicyGenerator generator) {
		this.generator = generator;
	}

	@Override
	public ArrayBasedCacheSetState generateCacheSetState(int associativity) {
		return new ArrayBasedCacheSetState(generator.generatePolicy(associativity));
	}

	/**
	 * getLatexName is inherited and returns this name, so it yields the wrapped generator's plain
	 * name rather than its LaTeX name.
	 */
	@Override
	public String getName() {
		return generator.getName();
	}

	@Override
	public Set<Integer> getSupportedAssociativities(int maxAssociativity) {
		return generator.getSupportedAssociativities(maxAssociativity);
	}

	@Override
	public String getToolTip() {
		return generator.getToolTip();
	}

}
