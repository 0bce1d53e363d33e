/*
 * These tests cover OpParser.parseOperation on declarations of the form "name :: [notation] types
 * [precedence property orders]". They check the defaults used when parts are left out, that toLine
 * gives back the exact input line, and that bad characters raise OpLexError while bad structure
 * raises OpParseError.
 */
package DordeZa.Operations.OperationsParser;

import static org.junit.Assert.*;

import DordeZa.Operations.BinOpProperty;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.OpMonotonicity;
import DordeZa.Operations.OpNotation;
import DordeZa.Operations.OpPrec;

import org.junit.Test;

public class OpParserTest {

    @Test
    public void declarationsReadWithTheirKindNotationAndTrailer() throws Exception {
        // With no notation keyword, two arguments give INFIX, and precedence 2 maps to OP2.
        OpInfo comp = OpParser.parseOperation("; :: (A->B) X (B->C) -> (A->C) 2 ASSOCIATIVE MONOTONE MONOTONE");
        assertEquals(2, comp.getArity());
        assertEquals(OpNotation.INFIX, comp.getNotation());
        // Types are indexed from 0, with the result at index arity: index 1 is (B->C) and index 2
        // is the result (A->C).
        assertEquals("B", comp.getType(1).getSource());
        assertEquals("A->C", comp.getType(2).toString());
        assertEquals(OpPrec.OP2, comp.getPrecedence());
        assertEquals(BinOpProperty.ASSOCIATIVE, comp.getProperty());
        assertEquals(OpMonotonicity.MONOTONE, comp.getOrder(1));

        // A declaration with no arguments is a CONSTANT.
        assertEquals(OpNotation.CONSTANT, OpParser.parseOperation("I :: (A->A)").getNotation());
        OpInfo conv = OpParser.parseOperation("^ :: postfix (A->B) -> (B->A)");
        assertEquals(OpNotation.POSTFIX, conv.getNotation());
        // Without a trailer, precedence defaults to OP1 and each order to NONE.
        assertEquals(OpPrec.OP1, conv.getPrecedence());
        assertEquals(OpMonotonicity.NONE, conv.getOrder(0));
    }

    @Test
    public void storedLineReadsBackTheSameOperation() throws Exception {
        for (String line : new String[] {"f :: prefix (A->B) X (A->B) -> (A->B) 5 BOTH ANTITONE BOTH",
                                         "@ :: prefix (A->B) -> (A->A) 1 NONE MONOTONE", "I :: (A->A) 1 NONE"}) {
            OpInfo op = OpParser.parseOperation(line);
            // Lines already in canonical form are written back character for character, including
            // the trailer of a constant.
            assertEquals(line, OpParser.toLine(op));
            assertEquals(op.getNotation(), OpParser.parseOperation(OpParser.toLine(op)).getNotation());
        }
    }

    @Test(expected = OpLexError.class)
    public void badCharacterIsALexError() throws Exception {
        // '#' fails in the lexer before any parsing takes place.
        OpParser.parseOperation("~ :: prefix (A->B) -> (A->B) #");
    }

    @Test
    public void badDeclarationsAreParseErrors() {
        // The cases are: no "::", a unary operation without notation, postfix with two arguments,
        // precedence 9, no result type, an unknown property, one order too many, and two names.
        String[] bad = {"~ (A->B) -> (A->B)", "~ :: (A->B) -> (A->B)", "+ :: postfix (A->B) X (A->B) -> (A->B)",
                        "~ :: prefix (A->B) -> (A->B) 9", "+ :: (A->B) X (A->B)", "~ :: prefix (A->B) -> (A->B) 1 ODD",
                        "~ :: prefix (A->B) -> (A->B) 1 NONE MONOTONE MONOTONE", "a,b :: (A->A)"};
        for (String line : bad) {
            try {
                OpParser.parseOperation(line);
                fail(line);
            } catch (OpParseError e) {
                // expected
            } catch (OpLexError e) {
                // Every bad line must get past the lexer, so an OpLexError also fails the test.
                fail(line);
            }
        }
    }
}
