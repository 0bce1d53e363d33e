/*
 * Kinds of derivation; Derivation takes its printed starting point from the ATOM_ styles.
 */
package DordeZa.ProofFactory;

import java.io.Serializable;

public enum DerivationStyle implements Serializable{
	ATOM_LEFT_TO_RIGHT,
	ATOM_RIGHT_TO_LEFT,
	ATOM_EQUIV,
	ATOM_IMPLICATION,
	EQUIVALENCE,
	NO_STYLE;
	
	private static final long serialVersionUID = 12192006L;
}
