package DordeZa.Operations;

//--------------------------------------------------------------------------------------
// Enumerator for types of monotonicities.
//--------------------------------------------------------------------------------------

public enum OpMonotonicity {
	NONE,     // no monotonicity
	MONOTONE, // monotone
	ANTITONE, // anti-tone
	BOTH      // both monotone and anti-tone
	;
	
	//-------------------------------------------------------------------------------
	// Monotonicity of operations.
	//-------------------------------------------------------------------------------
    /**
	 * Combines the monotonicity op1 of a term with the monotonicity op2 of its
	 * subterm's context and returns the resulting monotonicity.
	 * For example, an anti-tone term combined with a monotone context is anti-tone.
	 */
	public static OpMonotonicity getResultType(OpMonotonicity op1, OpMonotonicity op2) {
		// none monotonicity in either implies none for the result.
		if((op1 == NONE) || (op2 == NONE)) return NONE;
		// E.g. MONOTONE with ANTITONE gives ANTITONE; with MONOTONE or BOTH it stays MONOTONE.
		if(op1 == MONOTONE) { 
			// monotone monotonicity of parent along with anti-tone monotonicity 
			// of subterm implies anti-tone monotonicity for this term.
		   switch(op2) {
		        case ANTITONE:
			       return ANTITONE; 
                default:
                  return MONOTONE;
		    }
		}
		if(op1 == ANTITONE)  {
			// anti-tone monotonicity of parent along with anti-tone monotonicity 
			// of subterm implies monotone monotonicity for this term.
		   switch(op2) {
		       // Two anti-tone steps cancel: ANTITONE with ANTITONE gives MONOTONE.
		       case ANTITONE:
			      return MONOTONE; 
		       default:
			      return ANTITONE;
		   }
		}
		// both monotonicity along with any other monotonicity yields the other one.
		if(op1 == BOTH) return op2;
		return op1;
	}
}
