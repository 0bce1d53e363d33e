/*
 * A Proof subtype adding nothing beyond the shared Proof constructor.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

public class AndProof extends Proof {

	public AndProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}

}
