/*
 * Drives proofs the way the main window does. A ProofModule gets one PaneCommandManager for
 * assertions and one for assumptions per proof. A Derivation on the proof's formula is rewritten
 * through apply or applyRule, and commit wraps it in an UpdateAssertionCommand on the assertion
 * manager, which replaces the proof's formula and adds the derivation's obligations as sub-proofs.
 * Undo and redo go through the same manager, and isProofComplete stays false while an obligation
 * is open.
 */
package DordeZa.GUI;

import static org.junit.Assert.*;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.FormulaParser.FormulaParser;
import DordeZa.GUI.Workspace.ProofModule;
import DordeZa.Operations.AssociativeOp;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.ImplicationProof;
import DordeZa.ProofFactory.InclusionProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.ProofFactory.ProofStyle;
import DordeZa.Rules.Assumption;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JMenu;

import org.junit.Test;

/**
 * Proofs as the main window joins them: a proof from a typed formula, derivations rewritten with
 * rules, commits through the pane command managers, obligations and completion.
 */
public class ProofFlowTest {

    private static Rule rule(String text) {
        return RuleFactory.createRule(Allegories.parse(text));
    }

    /**
     * Assumes the derivation's current formula is atomic and returns the left side of that
     * equation or inclusion.
     */
    private static Term left(Derivation d) {
        return ((AtomicFormula) d.getModifiedFormula()).getFirstTerm();
    }

    /**
     * A new SelectionPane on the proof's current formula is passed with the command, and the
     * obligations are taken from the derivation's manager at the moment of the commit.
     */
    private static void commit(ProofModule pm, Proof p, Derivation d) {
        pm.getAssertionsManager(p).doCommand(new UpdateAssertionCommand(p, d, d.getManager().getObligationsToAdd()),
                new SelectionPane(true, p.getFormula(true)));
    }

    /** Applies a rule, giving the terms of its unbound variables as the main window asks for them. */
    private static void apply(Derivation d, Rule r, Object selection, Direction dir, String... terms) throws Exception {
        // The first try uses an empty Unifier. If the match leaves variables unbound,
        // MappingException carries the environment with null for each of them.
        Unifier u = new Unifier();
        try {
            d.applyRule(r, selection, dir, u, false);
        } catch (MappingException e) {
            LinkedList<RelationalVar> vars = new LinkedList<RelationalVar>();
            d.getFormula().getRelationVariables(vars);
            int i = 0;
            // Each unbound entry takes the next given text, parsed against the formula's relation
            // variables, so callers must pass as many texts as there are null entries, in the
            // map's iteration order.
            for (Map.Entry<Term, Term> entry : e.getEnvironment().getTermEnvironment().entrySet())
                if (entry.getValue() == null)
                    entry.setValue(new FormulaParser(terms[i++], null).parseTerm(vars));
            // The second try reuses the filled environment, so the rule is applied with those
            // terms.
            d.applyRule(r, selection, dir, e.getEnvironment(), false);
        }
    }

    @Test
    public void lawIsProvenWithAConditionalRuleAndItsObligation() throws Exception {
        Formula f = Allegories.parse("forall a: forall b: forall Q:a->b: forall R:a->b: Q&R < Q");
        Theory theory = FrmMain.theoryMgr.getCurrentTheory();
        // Q&R < Q is not an axiom of the theory, so a proof has to be built.
        assertFalse(theory.axiomExists(f));
        Proof p = ProofStyle.createProofs(f);
        assertTrue(p instanceof InclusionProof);
        assertEquals("Q&R < Q", p.getFormula(true).toString());
        ProofModule pm = new ProofModule(p);
        pm.addAssertionManager(p, new PaneCommandManager());
        pm.addAssumptionManager(p, new PaneCommandManager());

        // Q&R < Q with Q&R = Q => Q < R, R given as Q: the goal becomes trivial, one obligation is left
        Derivation d = new Derivation(p.getFormula(true), DerivationStyle.ATOM_LEFT_TO_RIGHT);
        p.addDerivation(d);
        // Turns the equivalence Q<R <=> Q&R = Q into the conditional rule Q&R = Q => Q<R, which is
        // then applied to the left side of the goal.
        Implication imp = new Implication(((Equivalence) rule("forall a: forall b: forall Q:a->b: forall R:a->b: Q<R <=> Q&R = Q")
                .getFormulaWithoutQuantifiers()).getSecondFormula(), ((Equivalence) rule("forall a: forall b: forall Q:a->b: forall R:a->b: Q<R <=> Q&R = Q")
                .getFormulaWithoutQuantifiers()).getFirstFormula());
        apply(d, RuleFactory.createRule(imp), left(d), Direction.LEFT_TO_RIGHT, "Q");
        // Undo followed by redo must keep the pending obligation, which the next line counts.
        d.undoStep();
        d.redoStep();
        assertEquals(1, d.getManager().getObligationsToAdd().size());
        assertEquals(" < Q", d.getTextResultOfApplication());
        commit(pm, p, d);
        // After the commit the derivation is dropped. The goal stays trivial, and the open
        // obligation keeps the proof incomplete.
        p.removeDerivation(d);
        assertTrue(p.getFormula(true).isTrivial());
        assertEquals(1, p.getObligations().size());
        assertFalse(pm.isProofComplete());

        // the obligation Q&R&Q = Q&R: commute the last two, then Q&Q = Q
        Proof obl = p.getObligations().getFirst();
        pm.setCurrProof(obl);
        pm.addAssertionManager(obl, new PaneCommandManager());
        Derivation d2 = new Derivation(obl.getFormula(true), DerivationStyle.ATOM_LEFT_TO_RIGHT);
        AssociativeOp t = (AssociativeOp) left(d2);
        // Range 1 to 2 selects R&Q in Q&R&Q, so the commutation gives Q&Q&R, and range 0 to 1 then
        // selects Q&Q.
        t.setRange(1, 2);
        apply(d2, rule("forall a: forall b: forall Q:a->b: forall R:a->b: Q&R = R&Q"), t, Direction.LEFT_TO_RIGHT);
        t = (AssociativeOp) left(d2);
        t.setRange(0, 1);
        apply(d2, rule("forall a: forall b: forall Q:a->b: Q&Q = Q"), t, Direction.LEFT_TO_RIGHT);
        assertEquals("Q&R = Q&R", d2.getModifiedFormula().toString());
        commit(pm, obl, d2);
        assertTrue(pm.isProofComplete());

        // undo and redo of the commit
        Derivation undone = pm.getAssertionsManager(obl).undo(new SelectionPane(true, obl.getFormula(true)));
        // undo hands back the derivation whose commit it reverted.
        assertSame(d2, undone);
        assertFalse(pm.isProofComplete());
        pm.getAssertionsManager(obl).redo(new SelectionPane(true, obl.getFormula(true)));
        assertTrue(pm.isProofComplete());
    }

    @Test
    public void implicationProofRewritesWithItsAssumptionAndSurvivesSaving() throws Exception {
        Allegories.load();
        Proof p = ProofStyle.createProofs(Allegories.parse("forall a: forall Q:a->a: forall R:a->a: (Q < R) => Q;Q < R;R"));
        ((ImplicationProof) p).dissectFormula();
        assertEquals("[Q < R]", p.getAssumptions().toString());
        ProofModule pm = new ProofModule(p);
        pm.addAssertionManager(p, new PaneCommandManager());
        pm.addAssumptionManager(p, new PaneCommandManager());

        Derivation d = new Derivation(p.getFormula(true), DerivationStyle.ATOM_LEFT_TO_RIGHT);
        Assumption a = new Assumption(p.getAssumptions().getFirst(), true);
        // Range i to i selects the i-th factor of the left side, so the assumption rewrites Q;Q to
        // R;Q and then to R;R.
        for (int i = 0; i < 2; i++) {
            AssociativeOp t = (AssociativeOp) left(d);
            t.setRange(i, i);
            d.applyRule(a, t, Direction.LEFT_TO_RIGHT, new Unifier(), false);
        }
        assertEquals("R;R < R;R", d.getModifiedFormula().toString());
        // a step on part of an associative term is undone and redone
        d.undoStep();
        assertEquals("R;Q < R;R", d.getModifiedFormula().toString());
        d.redoStep();
        // The text lists each formula of the derivation on its own line, with < starting each
        // later step.
        assertEquals("Q;Q\n < R;Q\n < R;R", d.getDerivationAsText());

        commit(pm, p, d);
        assertTrue(pm.isProofComplete());
        // an assumption that is no rule applies to nothing
        assertFalse(new Assumption(Allegories.parse("forall a: forall Q:a->a: forall R:a->a: Q = R OR Q < R").dropQuantifiers(), true)
                .canApplyTo(d.getModifiedFormula(), Direction.LEFT_TO_RIGHT));

        // a saved workspace holds its modules with their command managers
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(pm);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The filter is set before readObject, so it applies to every object read from the stream.
        in.setObjectInputFilter(ProofModule.FILE_FILTER);
        ProofModule read = (ProofModule) in.readObject();
        Proof main = read.getMainProof();
        assertTrue(read.isProofComplete());
        // The deserialised module keeps its undo history, so undoing the commit restores the goal.
        read.getAssertionsManager(main).undo(new SelectionPane(true, main.getFormula(true)));
        assertEquals("Q;Q < R;R", main.getFormula(true).toString());

        // a reset leaves the assumption list that was handed out as it was
        LinkedList<Formula> held = main.getAssumptions();
        // resetProof returns the main formula to the full implication without changing the list
        // obtained before it.
        read.resetProof();
        assertEquals("[Q < R]", held.toString());
        assertEquals("Q < R => Q;Q < R;R", main.getFormula(true).toString());
    }

    @Test
    public void conjunctionCommitGivesOneObligationPerConjunctThroughUndoAndRedo() {
        Formula f = Allegories.parse("forall a: forall Q:a->a: forall R:a->a: Q < R and R < Q").dropQuantifiers();
        Proof p = new InclusionProof(f, f);
        Derivation d = new Derivation(f, DerivationStyle.EQUIVALENCE);
        UpdateAssertionCommand c = new UpdateAssertionCommand(p, d, new LinkedList<Proof>());
        PaneCommandManager mgr = new PaneCommandManager();
        SelectionPane pane = new SelectionPane(true, f);
        // Undo and redo of the same command must not add the obligations twice, so the two
        // conjuncts give two obligations, not four.
        mgr.doCommand(c, pane);
        mgr.undo(pane);
        mgr.redo(pane);
        assertEquals(2, c.getProofObligations().size());
        assertEquals(2, p.getObligations().size());
    }

    @Test
    public void inclusionStepOnTheRightSideGoesDownInAMonotoneContext() {
        Formula f = Allegories.parse("forall a: forall Q:a->a: forall R:a->a: Q;R < R;R").dropQuantifiers();
        LinkedList<Formula> assumptions = new LinkedList<Formula>();
        assumptions.add(Allegories.parse("forall a: forall Q:a->a: forall R:a->a: Q < R").dropQuantifiers());
        AssumptionManager am = new AssumptionManager();
        am.updateMainAssumptionList(assumptions);

        // the first R of R;R, as the user selects it in a right-to-left derivation
        DerivationPane pane = new DerivationPane(new Derivation(f, DerivationStyle.ATOM_RIGHT_TO_LEFT), new SelectionPane(true, f));
        pane.select(0, 1);
        // The pane receives the release event that one click of button 1 would produce.
        pane.proofPaneMouseReleased(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        JMenu menu = new JMenu("Assumptions");
        am.updateAssumptions(menu, pane, false);
        assertTrue(menu.isEnabled());
        // On the right side of the inclusion, in a monotone context, the assumption is offered
        // right to left.
        assertEquals(Direction.RIGHT_TO_LEFT, ((RuleMenuItem) menu.getItem(0)).getDirection());
    }

    @Test
    public void equivalenceDerivationAcceptsASelection() {
        Formula f = Allegories.parse("forall a: forall Q:a->a: forall R:a->a: Q<R <=> Q&R = Q").dropQuantifiers();
        Derivation d = new Derivation(f, DerivationStyle.EQUIVALENCE);
        DerivationPane pane = new DerivationPane(d, new SelectionPane(true, f));
        // For an equivalence the selection context is the modified formula itself, the very object
        // the derivation holds.
        assertSame(d.getModifiedFormula(), pane.getSelectionContext());
    }
}
