package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

/**
 * Package-private; only DordeZa.ProofFactory code can create it.
 */
class EqualityProof extends Proof {
	public EqualityProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}
}
