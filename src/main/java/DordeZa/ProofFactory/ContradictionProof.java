/*
 * A Proof subtype whose only member is the shared constructor.
 */
package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

public class ContradictionProof extends Proof {

	public ContradictionProof(Formula f, Formula toStore) {
		super(f, toStore);
	}

}
