package DordeZa.Operations.OperationsParser;

/**
 * a YYSTYPE class, which is used to associate
 * attributes with token and non-terminal
 */
public class OpParserVal {
    /**
     * Parser value; only the field matching the constructor used is set.
     */
    public int ival;
    public double dval;
    public String sval;
    public Object obj;
    public OpParserVal () { }
    public OpParserVal (int val) {ival = val; }
    public OpParserVal (double val) {dval = val; }
    public OpParserVal (String val) {sval = val; }
    public OpParserVal (Object val) {obj = val; }
}
