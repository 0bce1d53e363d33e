/*
 * Checks the decision and derivation algorithms on formulas parsed in the Allegories theory.
 * decide runs a DecisionAlg on the calling thread and returns its verdict. derive runs a
 * DerivationAlg on a separate thread under a time limit and returns the proof it built, so the
 * tests can inspect its completeness and last derivation.
 */
package DordeZa.Algorithms;

import static org.junit.Assert.*;

import DordeZa.GUI.Allegories;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.Proof;

import org.junit.Test;

public class AlgorithmsTest {

    private static boolean decide(String text) {
        DecisionAlg alg = new DecisionAlg(Allegories.parse(text));
        alg.run();
        return alg.getResult();
    }

    private static Proof derive(String text) throws Exception {
        final DerivationAlg alg = new DerivationAlg(Allegories.parse(text));
        // A one-element array lets the anonymous Runnable hand back what it threw, since it can
        // only capture final locals.
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    alg.run();
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        // A daemon thread that is still running after the time limit does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // Waits at most 60000 milliseconds, so a derivation that has not ended by then fails the
        // assertion below rather than hanging the test run.
        t.join(60000);
        assertFalse("no end for " + text, t.isAlive());
        // Anything thrown inside the thread would otherwise go unnoticed, so it is checked here.
        assertNull(failure[0]);
        return alg.getResult();
    }

    @Test
    public void decisionTellsTrueFromFalse() {
        assertTrue(decide("forall a: forall R:a->a: R < R;R^;R"));
        assertFalse(decide("forall a: forall R:a->a: forall S:a->a: R < R;S"));
        // the loop of @S meets a graph that is not a loop
        assertFalse(decide("forall a: forall S:a->a: S;S < @S"));
        assertTrue(decide("forall a: forall S:a->a: @S;S < S"));
    }

    @Test
    public void decisionReadsGreaterThanAsTheInclusionTurnedRound() {
        // With > the two sides swap, so S;S^;S > S is decided as S < S;S^;S.
        assertTrue(decide("forall a: forall b: forall S:a->b: S;S^;S > S"));
        assertTrue(decide("forall a: forall b: forall Q:a->b: forall R:a->b: Q > Q&R"));
        // @S > S;S is read as S;S < @S, the false case of the first test.
        assertFalse(decide("forall a: forall S:a->a: @S > S;S"));
    }

    @Test
    public void derivationBuildsCompleteProofs() throws Exception {
        for (String text : new String[] {"forall a: forall R:a->a: @R;R = R", "forall a: forall R:a->a: R < R;R^;R",
                                         "forall a: forall R:a->a: forall S:a->a: forall T:a->a: R;(S&T) < R;S & R;T",
                                         "forall a: forall R:a->a: forall S:a->a: forall T:a->a: R;S & T < R;(S & R^;T)"}) {
            Proof p = derive(text);
            assertNotNull(text, p);
            assertTrue(text, p.isComplete());
        }
    }

    @Test
    public void derivationEndingInTheStandardFormIsComplete() throws Exception {
        Proof p = derive("forall a: forall R:a->a: R;I:a = R");
        assertTrue(p.getFormula(true).isTrivial());
        assertTrue(p.isComplete());
    }

    @Test
    public void rightToLeftPassRewritesTheRightSide() throws Exception {
        Proof p = derive("forall a: forall R:a->a: R = R & R;R^;R");
        Derivation last = p.getDerivations().getLast();
        assertEquals(DerivationStyle.ATOM_RIGHT_TO_LEFT, last.getStyle());
        assertTrue(last.getModifiedFormula().isTrivial());
        assertTrue(p.isComplete());
    }
}
