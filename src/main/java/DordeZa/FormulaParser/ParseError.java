/*
 * Checked exception for syntax errors; getMessage puts "Syntax Error: " before the stored text.
 */
package DordeZa.FormulaParser;

public class ParseError extends Exception {
    private String mErrorText;

    public ParseError(String errorText) {
        mErrorText = errorText;
    }

    public String getMessage() {
        return "Syntax Error: " + mErrorText;
    }

}
