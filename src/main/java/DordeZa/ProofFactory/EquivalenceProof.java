/*
 * A Proof subtype with no behaviour of its own.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

public class EquivalenceProof extends Proof {
	public EquivalenceProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}
}
