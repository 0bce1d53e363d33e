/*
 * A Proof subtype holding only the inherited proof state.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

public class OrProof extends Proof {
	public OrProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}
}
