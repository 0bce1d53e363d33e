package DordeZa.Operations;

//--------------------------------------------------------------------------------------
// Enumerator for operation precedence.
//--------------------------------------------------------------------------------------

public enum OpPrec {
	/**
	 * Order matters: a subterm is parenthesized when its constant is not earlier than its
	 * parent's.
	 */
	OP1,   // operations with precedence 1
	OP2,   // operations with precedence 2
	OP3,   // operations with precedence 3
	OP4,   // operations with precedence 4
	OP5;   // operations with precedence 5
		
	
	// Returns the precedence for the numbers 1 to 5, otherwise null.
	public static OpPrec getPrecFromInt(int i) {
		// Values outside 1 to 5 give null, which printing treats as having no enclosing operator.
		switch(i) {
		case 1 : return OP1;
		case 2 : return OP2;
		case 3 : return OP3;
		case 4 : return OP4;
		case 5 : return OP5;
		default: return null;
		}
	}
}
