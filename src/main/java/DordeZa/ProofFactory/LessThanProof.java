package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

/**
 * Package-private; only DordeZa.ProofFactory code can create it.
 */
class LessThanProof extends Proof {

	public LessThanProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}

}
