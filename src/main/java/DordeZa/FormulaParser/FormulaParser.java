/*
 * Turns text into Formula or Term objects in two stages. tokenize splits the text into name tokens
 * and the longest matching symbols, and the recursive-descent methods then consume mTokens, with
 * mPos marking the next unread token. The static operator table is shared by all parsers: each
 * instance copies it at construction and adds the operations passed to it, and both the lexer and
 * the term levels read that copy. mScope holds the relation variables declared by the quantifiers
 * around the text being read, and names not found there are rejected. Construct a parser, then
 * call parse() or parseTerm(vars); mPos is never reset between calls.
 */
package DordeZa.FormulaParser;

import DordeZa.Formulas.And;
import DordeZa.Formulas.Contradiction;
import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.ExistentialObj;
import DordeZa.Formulas.ExistentialRel;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.GreaterThan;
import DordeZa.Formulas.Implication;
import DordeZa.Formulas.LessThan;
import DordeZa.Formulas.Not;
import DordeZa.Formulas.Or;
import DordeZa.Formulas.UniversalObj;
import DordeZa.Formulas.UniversalRel;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.BinOpProperty;
import DordeZa.Operations.NullaryOp;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpKind;
import DordeZa.Operations.OpNotation;
import DordeZa.Operations.UnOp;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Recursive-descent parser for the formulas as the formula classes print them.
 * Connectives, from the loosest: " <=> ", " => " (right-associative), " OR ",
 * " and ", then not(f), %, quantifiers (whose body runs to the end), parentheses
 * and the atoms t1 = t2, t1 < t2, t1 > t2. Terms are read with the operations of
 * the table below, a smaller precedence binding tighter.
 */
public class FormulaParser {

    // The operators known to the parser, by symbol; kept up to date by FrmMain.updateOpPrecs().
    private static HashMap<String, OpInfo> mOperators = new HashMap<String, OpInfo>();

    /**
     * Fixed tokens that tokenize matches besides the operation symbols; "->" and ":" occur in
     * quantifier declarations, and "," occurs in constants and prefix binary operations.
     */
    private static final String[] mFixed = {"<=>", "=>", "->", "=", "<", ">", "(", ")", ",", ":", "%"};

    /**
     * This parser's operators: the static table copied at construction plus the constructor's ops,
     * which replace table entries with the same symbol.
     */
    private HashMap<String, OpInfo> mOps;
    private LinkedList<String> mTokens;
    /**
     * Index of the next unread token; it only moves forward, except where parseUnary goes back to
     * retry a parenthesis.
     */
    private int mPos;
    // Relation variables in scope, the innermost declaration last.
    private LinkedList<RelationalVar> mScope;

    /**
     * Replaces the table of operators with the given operations.
     */
    public static void setOperators(Collection<OpInfo> ops) {
        // A fresh map is built and then swapped in, so parsers made earlier keep the copy they
        // took. When two operations share a symbol, the one later in ops wins.
        HashMap<String, OpInfo> table = new HashMap<String, OpInfo>();
        for (OpInfo op : ops)
            table.put(op.getSymbol(), op);
        mOperators = table;
    }

    /**
     * @param text the formula to read
     * @param ops operations the text may use beside the table, or null
     */
    public FormulaParser(String text, Collection<OpInfo> ops) throws ParseError {
        // Because the static table is copied, a later setOperators call does not affect this
        // parser; the extra ops only change this copy.
        mOps = new HashMap<String, OpInfo>(mOperators);
        if (ops != null)
            for (OpInfo op : ops)
                mOps.put(op.getSymbol(), op);
        mScope = new LinkedList<RelationalVar>();
        // mOps must be filled before tokenizing, because operation symbols are matched as tokens.
        mTokens = tokenize(text);
        mPos = 0;
    }

    /**
     * Reads the whole token list as one formula. Tokens left after a complete formula, as in "X =
     * Y Z", are an error and are not ignored. Because mPos is not reset, a second call starts
     * where the first one stopped.
     */
    public Formula parse() throws ParseError {
        if (mTokens.isEmpty()) throw new ParseError("empty formula");
        Formula f = parseFormula();
        if (mPos < mTokens.size()) throw new ParseError("unexpected '" + peek() + "'");
        return f;
    }

    /**
     * Reads the text as a term over the given relation variables.
     */
    public Term parseTerm(LinkedList<RelationalVar> vars) throws ParseError {
        // The given variables are put into scope before reading, so names in the text resolve to
        // them. Empty text fails in parsePrimary with "term expected at the end".
        mScope.addAll(vars);
        Term t = parseTerm();
        if (mPos < mTokens.size()) throw new ParseError("unexpected '" + peek() + "'");
        checkTyping(t);
        return t;
    }

    //----------------------------------------------------------------------------------
    // Lexer
    //----------------------------------------------------------------------------------
    private LinkedList<String> tokenize(String text) throws ParseError {
        // Name tokens are runs of letters, digits and _, and whitespace only separates tokens.
        // Keywords such as forall, not, and and OR come out as ordinary names and are recognized
        // later by the parser. Example: "not(X<=>Y)" gives not, (, X, <=>, Y, ).
        LinkedList<String> retVal = new LinkedList<String>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                int j = i;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
                    j++;
                retVal.add(text.substring(i, j));
                i = j;
            } else {
                // the longest fixed token or operation symbol that starts here
                String best = null;
                // Within each loop only a strictly longer match replaces the best so far. So at
                // "<=>" the three-character token beats "<", and an operation symbol no longer
                // than a matching fixed token never replaces it.
                for (String s : mFixed)
                    if (text.startsWith(s, i) && (best == null || s.length() > best.length()))
                        best = s;
                for (String s : mOps.keySet())
                    if (text.startsWith(s, i) && (best == null || s.length() > best.length()))
                        best = s;
                // An unknown character stops the whole parse; nothing is skipped.
                if (best == null) throw new ParseError("unknown symbol '" + c + "'");
                retVal.add(best);
                i += best.length();
            }
        }
        return retVal;
    }

    private String peek() {
        return mPos < mTokens.size() ? mTokens.get(mPos) : null;
    }

    /**
     * Lookahead without consuming; null past the end of the tokens.
     */
    private String peek(int ahead) {
        return mPos + ahead < mTokens.size() ? mTokens.get(mPos + ahead) : null;
    }

    /**
     * Consumes the next token only when it equals token. At the end peek() is null, so equals
     * returns false.
     */
    private boolean accept(String token) {
        if (token.equals(peek())) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(String token) throws ParseError {
        if (!accept(token))
            throw new ParseError("'" + token + "' expected" + (peek() == null ? " at the end" : " before '" + peek() + "'"));
    }

    /**
     * A name is any token whose first character is a letter, digit or _, so keywords such as
     * forall and exists pass here too.
     */
    private String identifier() throws ParseError {
        String s = peek();
        if (s == null || !(Character.isLetterOrDigit(s.charAt(0)) || s.charAt(0) == '_'))
            throw new ParseError("name expected" + (s == null ? " at the end" : " before '" + s + "'"));
        mPos++;
        return s;
    }

    //----------------------------------------------------------------------------------
    // Formulas
    //----------------------------------------------------------------------------------
    private Formula parseFormula() throws ParseError {
        // <=> is left-associative: A <=> B <=> C becomes Equivalence(Equivalence(A, B), C).
        Formula f = parseImplication();
        while (accept("<=>"))
            f = new Equivalence(f, parseImplication());
        return f;
    }

    private Formula parseImplication() throws ParseError {
        Formula f = parseOr();
        // The recursion on the right makes => right-associative: A => B => C becomes
        // Implication(A, Implication(B, C)). Only "=>" is a connective here; "->" is not.
        if (accept("=>"))
            return new Implication(f, parseImplication());
        return f;
    }

    private Formula parseOr() throws ParseError {
        Formula f = parseAnd();
        // OR and and are matched case-sensitively, as the exact tokens "OR" and "and".
        while (accept("OR"))
            f = new Or(f, parseAnd());
        return f;
    }

    private Formula parseAnd() throws ParseError {
        Formula f = parseUnary();
        while (accept("and"))
            f = new And(f, parseUnary());
        return f;
    }

    private Formula parseUnary() throws ParseError {
        // A lone % is the contradiction constant.
        if (accept("%"))
            return new Contradiction();
        // not is a negation only when "(" follows it; otherwise "not" falls through to parseAtom
        // and is read as a name.
        if ("not".equals(peek()) && "(".equals(peek(1))) {
            mPos += 2;
            Formula f = parseFormula();
            expect(")");
            return new Not(f);
        }
        // A quantifier body is a whole parseFormula, so it reaches as far right as it can: in
        // forall a: P and Q, the quantifier covers both P and Q.
        if ("forall".equals(peek()) || "exists".equals(peek()))
            return parseQuantifier();
        if ("(".equals(peek())) {
            // '(' opens either a term, as in (X;Y)^ = Z, or a formula, as in (Q < R) => S
            int start = mPos;
            // Example: for (Q < R) => S, parseAtom reads "(" and Q and then fails at "<", where it
            // expects ")". The parser goes back to just after "(", reads Q < R as a formula, and
            // then reads the closing ")".
            try {
                return parseAtom();
            } catch (ParseError e) {
                // reached records how far the term reading got before mPos is moved back for the
                // formula reading.
                int reached = mPos;
                mPos = start + 1;
                try {
                    Formula f = parseFormula();
                    expect(")");
                    return f;
                } catch (ParseError e2) {
                    // report the reading that came further
                    throw reached > mPos ? e : e2;
                }
            }
        }
        return parseAtom();
    }

    private Formula parseQuantifier() throws ParseError {
        // parseUnary checked that the first name is forall or exists. An object quantifier is
        // written forall a: body, and a relation quantifier forall X:a->b: body.
        boolean universal = identifier().equals("forall");
        String var = identifier();
        expect(":");
        // After "X :" the next token is the source object, so a "->" one token further on selects
        // the relation form.
        if (peek(1) != null && peek(1).equals("->")) {
            // relation variable X:a->b
            String src = identifier();
            expect("->");
            String trg = identifier();
            expect(":");
            RelationalVar rv = new RelationalVar(var, src, trg);
            // The variable is in scope only while its body is read, and removeLast restores the
            // outer scope. An inner X shadows an outer X because parsePrimary searches from the
            // end.
            mScope.add(rv);
            Formula body = parseFormula();
            mScope.removeLast();
            return universal ? new UniversalRel(body, rv) : new ExistentialRel(body, rv);
        }
        // Object variables are not added to mScope, and the object names in declarations and
        // constants are not checked against them here.
        Formula body = parseFormula();
        return universal ? new UniversalObj(body, new ObjectVal(var)) : new ExistentialObj(body, new ObjectVal(var));
    }

    private Formula parseAtom() throws ParseError {
        // Both sides are read as full terms. Typing is checked only once the relation symbol and
        // the right side have been read, so a type error is reported only for a syntactically
        // complete atom.
        Term t1 = parseTerm();
        String rel = peek();
        if (rel == null || !(rel.equals("=") || rel.equals("<") || rel.equals(">")))
            throw new ParseError("'=', '<' or '>' expected" + (rel == null ? " at the end" : " before '" + rel + "'"));
        mPos++;
        Term t2 = parseTerm();
        checkTyping(t1);
        checkTyping(t2);
        if (rel.equals("="))
            return new Equality(t1, t2);
        else if (rel.equals("<"))
            return new LessThan(t1, t2);
        return new GreaterThan(t1, t2);
    }

    /**
     * Term.checkTyping returns the subterm at fault, or null when the whole term is well typed.
     */
    private void checkTyping(Term t) throws ParseError {
        Term err = t.checkTyping();
        if (err != null) throw new ParseError("type error in " + err);
    }

    //----------------------------------------------------------------------------------
    // Terms: level k holds the operations of precedence k (OP1 = 1), level 0 the primaries.
    //----------------------------------------------------------------------------------
    private Term parseTerm() throws ParseError {
        // Level 5 is the loosest term level, so reading starts there and descends to the primaries
        // at level 0.
        return parseLevel(5);
    }

    /**
     * Returns the operation named by the next token only when it has the given kind, one of the
     * given notations, and a precedence whose ordinal plus 1 equals level. An operation without a
     * precedence never matches. Example: an operation whose precedence has ordinal 2 is found only
     * at level 3.
     */
    private OpInfo peekOp(OpKind kind, int level, OpNotation... notations) {
        OpInfo op = peek() == null ? null : mOps.get(peek());
        if (op == null || op.getKind() != kind || op.getPrecedence() == null || op.getPrecedence().ordinal() + 1 != level)
            return null;
        for (OpNotation n : notations)
            if (op.getNotation() == n) return op;
        return null;
    }

    /**
     * Each pass of the outer loop takes a run of one symbol. A different symbol of the same level
     * then starts a new run, with the result so far as its left operand, so mixed symbols of one
     * level associate to the left.
     */
    private Term parseLevel(int level) throws ParseError {
        if (level == 0) return parsePrimary();
        Term left = parseOperand(level);
        OpInfo op;
        while ((op = peekOp(OpKind.BINARY, level, OpNotation.INFIX, OpNotation.POSTFIX)) != null) {
            LinkedList<Term> terms = new LinkedList<Term>();
            terms.add(left);
            while (accept(op.getSymbol()))
                terms.add(parseOperand(level));
            BinOpProperty prop = op.getProperty();
            // For an operation *, the text X*Y*Z gives AssociativeOp(*, X, Y, Z) when * is
            // ASSOCIATIVE or BOTH, and BinOp(*, BinOp(*, X, Y), Z) otherwise. X*Y alone is always
            // a BinOp.
            if (terms.size() > 2 && (prop == BinOpProperty.ASSOCIATIVE || prop == BinOpProperty.BOTH)) {
                left = new AssociativeOp(op, terms.toArray(new Term[0]));
            } else {
                left = terms.removeFirst();
                for (Term t : terms)
                    left = new BinOp(op, left, t);
            }
        }
        return left;
    }

    // A term of the given level with its prefix and postfix unary operations of that level.
    private Term parseOperand(int level) throws ParseError {
        Term t;
        // A prefix operation recurses into parseOperand, whose postfix loop runs first, so a
        // postfix operation binds tighter than a prefix one of the same level. With prefix ~ and
        // postfix ^, ~X^ reads as ~(X^), and two postfix operations p then q give q(p(X)).
        OpInfo op = peekOp(OpKind.UNARY, level, OpNotation.PREFIX);
        if (op != null) {
            mPos++;
            t = new UnOp(op, parseOperand(level));
        } else {
            t = parseLevel(level - 1);
        }
        while ((op = peekOp(OpKind.UNARY, level, OpNotation.POSTFIX)) != null) {
            mPos++;
            t = new UnOp(op, t);
        }
        return t;
    }

    /**
     * Tries, in this order: a parenthesised term, a nullary constant, a prefix binary operation,
     * and finally a declared relation variable.
     */
    private Term parsePrimary() throws ParseError {
        String s = peek();
        if (s == null) throw new ParseError("term expected at the end");
        // A parenthesised term starts again at the loosest level, 5.
        if (accept("(")) {
            Term t = parseTerm();
            expect(")");
            return t;
        }
        OpInfo op = mOps.get(s);
        if (op != null && op.getKind() == OpKind.NULLARY) {
            // constant I:a or I:a,b
            mPos++;
            expect(":");
            // With one object the constant gets only its source; with ", b" it gets both source
            // and target.
            String src = identifier();
            if (accept(","))
                return new NullaryOp(op, src, identifier());
            return new NullaryOp(op, src);
        }
        if (op != null && op.getKind() == OpKind.BINARY && op.getNotation() == OpNotation.PREFIX) {
            // f(X,Y)
            mPos++;
            expect("(");
            // Both arguments are full terms, read from the loosest level.
            Term t1 = parseTerm();
            expect(",");
            Term t2 = parseTerm();
            expect(")");
            return new BinOp(op, t1, t2);
        }
        String name = identifier();
        // Searches from the innermost declaration outward, matching each variable's toString
        // against the name. The result of clone() is returned, not the scope entry itself.
        for (int i = mScope.size() - 1; i >= 0; i--)
            if (mScope.get(i).toString().equals(name))
                return (Term) mScope.get(i).clone();
        throw new ParseError("undeclared relation variable '" + name + "'");
    }
}
