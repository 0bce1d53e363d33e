package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

/**
 * Package-private; only DordeZa.ProofFactory code can create it.
 */
class GreaterThanProof extends Proof {
	
	public GreaterThanProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}
}
