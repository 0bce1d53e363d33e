/*
 * Turns one text line into an OpInfo and back. parseOperation cuts the line at the first "::",
 * checks the symbol before it and hands the rest to a private instance, whose constructor lexes it
 * into mTokens. declaration then reads those tokens left to right through the cursor mPos, using
 * peek, accept, name and type, and rejects anything left over. toLine writes the other way, adding
 * to OpInfo.toString() the precedence, the property and one monotonicity per argument, the same
 * trailing fields that declaration reads.
 */
package DordeZa.Operations.OperationsParser;

import DordeZa.Operations.BinOpProperty;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpKind;
import DordeZa.Operations.OpMonotonicity;
import DordeZa.Operations.OpNotation;
import DordeZa.Operations.OpPrec;
import DordeZa.Operations.Type;

import java.util.LinkedList;

/**
 * Reads one operation declaration as OpInfo.toString() prints it, e.g.
 * <code>; :: (A->B) X (B->C) -> (A->C)</code>, optionally followed by the
 * precedence (1 to 5), the property and one monotonicity per argument:
 * <code>; :: (A->B) X (B->C) -> (A->C) 2 ASSOCIATIVE MONOTONE MONOTONE</code>.
 * A unary operation is declared <code>prefix</code> or <code>postfix</code>, a
 * binary one is infix unless declared <code>prefix</code>.
 */
public class OpParser {

    private LinkedList<OpParserVal> mTokens;
    private int mPos;

    private OpParser(String text) throws OpLexError {
        mTokens = lex(text);
        mPos = 0;
    }

    /**
     * Parses a declaration into a new OpInfo.
     */
    public static OpInfo parseOperation(String line) throws OpLexError, OpParseError {
        int sep = line.indexOf("::");
        if (sep < 0) throw new OpParseError("'::' expected");
        String symbol = line.substring(0, sep).trim();
        // The symbol may hold any characters except whitespace, parentheses, commas and colons, so
        // ; or & pass, while empty text before "::" is rejected.
        if (symbol.length() == 0 || !symbol.matches("[^\\s(),:]+"))
            throw new OpParseError("bad symbol '" + symbol + "'");
        return new OpParser(line.substring(sep + 2)).declaration(symbol);
    }

    /**
     * The line that parseOperation reads back into the same OpInfo.
     */
    public static String toLine(OpInfo op) {
        String retVal = op.toString();
        // toString leaves out the prefix keyword of a binary operation
        if (op.getKind() == OpKind.BINARY && op.getNotation() == OpNotation.PREFIX)
            retVal = retVal.replaceFirst(" :: ", " :: prefix ");
        // The precedence is written as its ordinal plus one, the 1 to 5 form that declaration maps
        // back through OpPrec.getPrecFromInt.
        retVal += (op.getPrecedence().ordinal() + 1) + " " + op.getProperty();
        for (int i = 0; i < op.getArity(); i++)
            retVal += " " + op.getOrder(i);
        return retVal;
    }

    /**
     * Splits the text into parentheses, "->", single-digit numbers and names. Whitespace only
     * separates tokens, and any other character, such as a lone '-' or ':', throws OpLexError.
     */
    private static LinkedList<OpParserVal> lex(String text) throws OpLexError {
        LinkedList<OpParserVal> retVal = new LinkedList<OpParserVal>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                retVal.add(new OpParserVal(String.valueOf(c)));
                i++;
            } else if (text.startsWith("->", i)) {
                retVal.add(new OpParserVal("->"));
                i += 2;
            } else if (Character.isDigit(c) && (i + 1 == text.length() || !Character.isLetterOrDigit(text.charAt(i + 1)))) {
                retVal.add(new OpParserVal(c - '0'));
                i++;
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                int j = i;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
                    j++;
                retVal.add(new OpParserVal(text.substring(i, j)));
                i = j;
            } else {
                throw new OpLexError("Unexpected character '" + c + "'");
            }
        }
        return retVal;
    }

    private String peek() {
        // Returns null at the end of the tokens, which accept treats as no match and name treats
        // as an error.
        return mPos < mTokens.size() ? mTokens.get(mPos).sval : null;
    }

    private boolean accept(String s) {
        if (s.equals(peek())) {
            mPos++;
            return true;
        }
        return false;
    }

    private String name() throws OpParseError {
        String s = peek();
        // A name must start with a letter or digit, so a parenthesis, "->" or a name beginning
        // with '_' is refused here.
        if (s == null || !Character.isLetterOrDigit(s.charAt(0)))
            throw new OpParseError("name expected");
        mPos++;
        return s;
    }

    private Type type() throws OpParseError {
        if (!accept("(")) throw new OpParseError("'(' expected");
        String from = name();
        if (!accept("->")) throw new OpParseError("'->' expected");
        String to = name();
        if (!accept(")")) throw new OpParseError("')' expected");
        return new Type(from, to);
    }

    /**
     * Reads the optional notation keyword, the argument types joined by X, the result type after
     * "->" and then the optional trailing fields. With (A->B) X (B->C) -> (A->C) the list holds
     * three types, the arity is 2 and the notation defaults to INFIX. A lone (A->A) has arity 0
     * and becomes CONSTANT.
     */
    private OpInfo declaration(String symbol) throws OpParseError {
        OpNotation notation = null;
        if (accept("prefix")) notation = OpNotation.PREFIX;
        else if (accept("postfix")) notation = OpNotation.POSTFIX;

        LinkedList<Type> types = new LinkedList<Type>();
        types.add(type());
        while (accept("X"))
            types.add(type());
        // A single type without "->" is a constant, while several types with no result type are an
        // error.
        if (accept("->"))
            types.add(type());
        else if (types.size() > 1)
            throw new OpParseError("'->' expected");
        // The result type is last in the list and every other type is an argument, so one type
        // gives arity 0 and two give a unary operation.
        int arity = types.size() - 1;

        // A unary operation must name prefix or postfix, and a constant may take no keyword. Arity
        // above 2 is always refused. A binary operation may be prefix or default to infix, but is
        // never postfix.
        if (arity == 0 && notation == null) notation = OpNotation.CONSTANT;
        else if (arity == 2 && notation == null) notation = OpNotation.INFIX;
        else if (arity == 0 || arity > 2 || notation == null || (arity == 2 && notation == OpNotation.POSTFIX))
            throw new OpParseError("bad notation or arity");

        OpInfo retVal = new OpInfo(symbol, arity, notation);
        for (Type t : types)
            retVal.addType(t);

        // The trailing fields are read in a fixed order, so a property with no precedence before
        // it fails the precedence check.
        if (mPos < mTokens.size()) {
            OpParserVal prec = mTokens.get(mPos++);
            // A name in this place, or a number that OpPrec.getPrecFromInt does not map, is
            // rejected.
            if (prec.sval != null || OpPrec.getPrecFromInt(prec.ival) == null)
                throw new OpParseError("precedence 1 to 5 expected");
            retVal.setPrecedence(OpPrec.getPrecFromInt(prec.ival));
        }
        // valueOf throws IllegalArgumentException for a name that is not a constant of the enum,
        // and that is reported as a parse error.
        try {
            if (mPos < mTokens.size())
                retVal.setProperty(BinOpProperty.valueOf(name()));
            // Monotonicities are read for the arguments in order and stop at the arity, so a
            // surplus token reaches the final check.
            for (int i = 0; i < arity && mPos < mTokens.size(); i++)
                retVal.setOrder(i, OpMonotonicity.valueOf(name()));
        } catch (IllegalArgumentException e) {
            throw new OpParseError(e.getMessage());
        }
        // Any token after the last accepted field makes the whole line invalid.
        if (mPos < mTokens.size()) throw new OpParseError("unexpected '" + peek() + "'");
        return retVal;
    }
}
