package DordeZa.Operations;

//--------------------------------------------------------------------------------------
// Enumerator for notation of operation.
//--------------------------------------------------------------------------------------

public enum OpNotation {
	PREFIX,         // prefix notation       op(c,d)
	INFIX,          // infix notation        c op d
	/**
	 * BinOp printing treats every notation other than PREFIX, POSTFIX included, as infix.
	 */
	POSTFIX,        // postfix notation
	CONSTANT        // constant notation     op:a
}
