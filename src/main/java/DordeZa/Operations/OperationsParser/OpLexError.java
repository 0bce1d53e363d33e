/*
 * Checked exception whose getMessage returns the text passed to its constructor.
 */
package DordeZa.Operations.OperationsParser;

public class OpLexError extends Exception{

	private String mError;
	
	public OpLexError(String error) {
		mError = error;
	}
	
	public String getMessage() {
		return mError;
	}
	
}
