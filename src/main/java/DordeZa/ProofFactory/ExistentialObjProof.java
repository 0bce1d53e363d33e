/*
 * A Proof subtype relying entirely on the Proof base constructor.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

public class ExistentialObjProof extends Proof {
	public ExistentialObjProof(Formula f, Formula frmToStore) {
		super(f, frmToStore);
	}
}
