/*
 * A Proof subtype declaring its own serialization version and nothing else.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

public class ForAllProof extends Proof {

	private static final long serialVersionUID = 1L;

	public ForAllProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}

}
