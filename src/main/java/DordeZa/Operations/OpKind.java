package DordeZa.Operations;

//--------------------------------------------------------------------------------------
// Enumerator for kinds of operations.
//--------------------------------------------------------------------------------------

public enum OpKind {
	/**
	 * OpInfo.getKind derives this from arity; any arity above two maps to TERNARY.
	 */
	NULLARY,   // terms without any subterms
	UNARY,     // terms with a single subterm
	BINARY,    // terms with two subterms
	TERNARY    // terms with three subterms
}
