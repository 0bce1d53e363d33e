/*
 * Checked exception for parse failures; getMessage always reports the fixed text "Syntax Error".
 */
package DordeZa.Operations.OperationsParser;

public class OpParseError extends Exception{

	private String mMessage;
	
	public OpParseError(String message) {
		mMessage = message;
	}
	
	public String getMessage() {
		return "Syntax Error";
	}
}
