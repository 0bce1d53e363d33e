package DordeZa.Operations;

// Enumerator for types of binary operations with respect to 
// associativity and commutativity properties.
//--------------------------------------------------------------------------------------

public enum BinOpProperty {
	/**
	 * Read through OpInfo.getProperty; a new OpInfo starts as NONE.
	 */
	COMMUTATIVE,   // commutative operations
	ASSOCIATIVE,   // associative operations
	NONE,          // neither commutative nor associative
	BOTH           // both commutative and associative
}
