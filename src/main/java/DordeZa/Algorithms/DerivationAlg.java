package DordeZa.Algorithms;

import DordeZa.Commands.ApplyRuleCommand;
import DordeZa.Commands.ApplyTermRuleCommand;
import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Equality;
import DordeZa.Formulas.Formula;
import DordeZa.GUI.DlgNewFormula;
import DordeZa.Graphs.Edge;
import DordeZa.Graphs.Graph;
import DordeZa.Graphs.GraphTerms.GraphTerm;
import DordeZa.Graphs.MAS;
import DordeZa.Graphs.MASMap;
import DordeZa.Graphs.Reductions.MonoEpi;
import DordeZa.Graphs.Reductions.ReductionMap;
import DordeZa.Graphs.Reductions.ReductionSequence;
import DordeZa.Graphs.Reductions.ZeroArrow;
import DordeZa.Graphs.Vertex;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.Range;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.InclusionProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.Rules.AtomicRule;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

/**
 * <p>Description: This class manages the proof search algorithm.</p>
 */
public class DerivationAlg extends Algorithm {
    private Proof mResult;

    public DerivationAlg(Formula f) {
        super(f);
        mResult = null;
    }

    public void run() {
        //if the formula is a containment, then we need to create the graphs;
        //drop any quantifiers we don't need anymore.  Note that we might still
        //have universal quantifiers at the top if the graphs are for lax colimits
        //or pullbacks.  That's okay.
        AtomicFormula af = (AtomicFormula)mFormula.dropQuantifiers();
        af = makeEquation(af);
        //first try to standardize left-to-right
        Proof p1 = generateProof(af, DerivationStyle.ATOM_LEFT_TO_RIGHT,
                                 mFormula);
        // The second attempt starts from the formula the first one left behind, not from the
        // original, so the two derivations chain.
        if (p1 != null)
            af = (AtomicFormula)p1.getDerivations().getFirst().getModifiedFormula();
        //try to standardize right to left only if we couldn't prove it the first time
        Proof p2 = p1 != null && p1.isComplete() ? null :
            generateProof(af, DerivationStyle.ATOM_RIGHT_TO_LEFT, mFormula);
        if (p1 == null && p2 == null)
            return;
        else if (p1 != null && p2 == null)
            mResult = p1;
        else if (p1 == null && p2 != null)
            mResult = p2;
        else { //glue the two proofs together
            // The glued result is p1 with p2's first derivation appended and p2's proof state,
            // so p1 is changed in place.
            mResult = p1;
            mResult.getDerivations().add(p2.getDerivations().getFirst());
            mResult.updateProofState(mResult.getFormula(true), p2.getFormula(true));
        }
    }

    private Proof generateProof(AtomicFormula af, DerivationStyle ds,
                                Formula toStore) {
        Proof retVal = new InclusionProof(af, toStore);
        Derivation deriv = new Derivation(af, ds);
        //we need to find the term to update; that way, we can simply change
        //container terms and run our algorithm as before.
        Term toUpdate = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
            ( (AtomicFormula) deriv.getModifiedFormula()).getFirstTerm() :
            ( (AtomicFormula) deriv.getModifiedFormula()).getSecondTerm();
        // Each pass takes the first mono/epi reduction of the current term's graph and rewrites
        // toUpdate, and it repeats until the modified formula is trivial.
        do {
            af = (AtomicFormula)deriv.getModifiedFormula();
            Graph gt = GraphTerm.toGraphTerm(toUpdate).createGraph();
            ReductionSequence rs = reduce(gt);
            // An invalid reduction sequence abandons this direction completely, and the caller
            // treats null as no proof.
            if (!rs.isValid())
                return null;
            //if there are no reductions available, then there are no MASes
            //remaining to process, so we should try to standardize and resolve
            if (rs.getReductions().isEmpty()) {
                // No reductions left means no MAS remains; the standard form steps are merged only
                // if it produced at least one undoable step.
                StandardForm sf = new StandardForm(af, toUpdate, toStore);
                Proof tmp = sf.standardize(ds);
                if (tmp.getDerivations().getFirst().canUndo()) {
                    deriv = combineDerivations(deriv,
                        tmp.getDerivations().getFirst(), ds);
                    if (deriv == null)
                        return null;
                }
                break;
            }
            MonoEpi me = rs.getReductions().getFirst();
            MAS mas = me.getMinSubgraph();
            ReductionMap rMap = new ReductionMap();
            LinkedList<Formula> possibleRules = new LinkedList<>();
            // A null minimal subgraph means the reduction is a zero arrow, which gives one
            // candidate formula instead of a list.
            if (mas == null)
                possibleRules.add(rMap.getFormulaFromZeroArrow((ZeroArrow)me.getArrow()));
            else
                possibleRules = rMap.getFormulaFromMAS(mas);
            //we need to determine whether we can apply the rule; if not, then
            //we have to do some work...
            AtomicRule theRule = null;
            Term subterm = null;
            boolean foundRule = false;
            for (Iterator<Formula> it = possibleRules.iterator(); it.hasNext(); ) {
                theRule = (AtomicRule)RuleFactory.createRule(it.next());
                if ( (subterm = canApplyRuleToSubterm(theRule, toUpdate,
                    Direction.LEFT_TO_RIGHT)) == null)
                    continue;
                Formula result = applyRule(theRule, subterm, deriv,
                                           Direction.LEFT_TO_RIGHT);
                if (result == null)
                    continue;
                retVal.updateProofState(deriv.getFormula(), result);
                // Later passes work on the rewritten side, so toUpdate must follow each applied
                // rule.
                toUpdate = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                           ((Equality)result).getFirstTerm() : ((Equality)result).getSecondTerm();
                foundRule = true;
                break;
            }
            if (!foundRule) {
                //first we check and see if a permutation would be sufficient to match
                //this will happen when we don't have multiple matches for a single edge
                //but are off by a permutation of vertices; it's easier to handle
                //this than with a join
                Term desired = genDesiredTerm(gt, mas);
                // If the current term equals the desired term up to semantics, only commutativity
                // is needed and no join refactoring.
                if (desired.semanticEquals(new Unifier(), toUpdate)) {
                    Proof tmp = resolveCommutativity(af, toStore, desired, ds);
                    deriv = tmp.getDerivations().getFirst();
                    //now try another round of rules after associating
                    AtomicFormula modified = (AtomicFormula)deriv.getModifiedFormula().dropQuantifiers();
                    Term toModify = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                                    modified.getFirstTerm() : modified.getSecondTerm();
                    for (Iterator<Formula> it = possibleRules.iterator(); it.hasNext(); ) {
                        theRule = (AtomicRule)RuleFactory.createRule(it.next());
                        if ( (subterm = canApplyRuleToSubterm(theRule, toModify,
                            Direction.LEFT_TO_RIGHT)) == null)
                            continue;
                        applyRule(theRule, subterm, deriv,
                                  Direction.LEFT_TO_RIGHT);
                        break;
                    }
                    // After the commutativity pass, the derivation that CommutativeJoin returned
                    // replaces deriv, and toUpdate is read from its first term.
                    toUpdate = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                               ((Equality)deriv.getModifiedFormula()).getFirstTerm() :
                               ((Equality)deriv.getModifiedFormula()).getSecondTerm();
                }
                //now we're forced to equate toUpdate (the actual term) with
                //the desired term; we need to find a common refactorization
                //and resolve things before using join-forms to complete the proof
                else {
                    Proof tmp = standardizeJoin(af, toUpdate, desired, gt, mas,
                                                ds, toStore);
                    Derivation d = tmp.getDerivations().getFirst();
                    toUpdate = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                               ((Equality)d.getModifiedFormula()).getFirstTerm() :
                               ((Equality)d.getModifiedFormula()).getSecondTerm();
                    //find a rule for the reduced MAS graph; that is the term
                    //that we want to equate our result to
                    for (Iterator<Formula> it = possibleRules.iterator(); it.hasNext(); ) {
                        theRule = (AtomicRule)RuleFactory.createRule(it.next());
                        if ( (subterm = canApplyRuleToSubterm(theRule,
                            me.getReduced().toTerm().dissociate(),
                            Direction.LEFT_TO_RIGHT)) != null) {
                            break;
                        }
                    }
                    // Brings toUpdate to the dissociated reduced MAS term before the join steps
                    // are merged into deriv.
                    equateTerms(d, toUpdate, me.getReduced().toTerm().dissociate(),
                                Direction.LEFT_TO_RIGHT, false, theRule);
                    deriv = combineDerivations(deriv, d, ds);
                    if (deriv == null)
                        return null;
                }
                if (toUpdate instanceof AssociativeOp) {
                    AssociativeOp aOp = (AssociativeOp)toUpdate;
                    // Widens the associative term back to its full operand range, since rule
                    // matching may have narrowed it to a sub-range.
                    aOp.setRange(0, aOp.getTerms().size()-1);
                }
            }
        }
        while (!deriv.getModifiedFormula().isTrivial());
        retVal.updateProofState(retVal.getFormula(true), deriv.getModifiedFormula());
        retVal.addDerivation(deriv);
        return retVal;
    }

    public Proof getResult() { return mResult; }

    //in this function, we've already determined that we can't match an entire
    //side of the equation, which means that we have to equate to a
    //premade formula.  Therefore, we have to standardize the whole thing and fix
    //relevant terms as they're encountered, adjusting the list of MAS
    //subgraphs.
    private Proof standardizeJoin(Formula f, Term t, Term desired, Graph orig,
                                  MAS mas, DerivationStyle ds,
                                  Formula toStore) {
        StandardForm sf = new StandardForm(f, t, toStore);
        Proof p1 = sf.standardize(ds);
        //build a term to equate t to
        Equality eq = (Equality)f.clone();
        if (ds == DerivationStyle.ATOM_LEFT_TO_RIGHT)
            eq.setFirstTerm(desired);
        else
            eq.setSecondTerm(desired);
        //build the standard form of eq with respect to the stored formula
        sf = new StandardForm(eq, desired, toStore);
        Proof p2 = sf.standardize(ds);
        //now the fun begins.  We need to find the last term in each proof where
        //the derivation matches.
        Derivation d1 = p1.getDerivations().getFirst();
        Derivation d2 = p2.getDerivations().getFirst();
        AtomicFormula af1 = (AtomicFormula)d1.getModifiedFormula();
        AtomicFormula af2 = (AtomicFormula)d2.getModifiedFormula();
        Term t1 = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ? af1.getFirstTerm() : af1.getSecondTerm();
        Term t2 = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ? af2.getFirstTerm() : af2.getSecondTerm();
        //now we need to insert a term to equate t2 to t1.  This can be done
        //straightforwardly using a permutation or maybe a sequence of joins
        if (!t1.equals(t2)) {
            equateTerms(d1, t1, t2, Direction.LEFT_TO_RIGHT, false,
                        getRuleFromString("forall a: forall X:a->a: forall Y:a->a: X&Y = Y&X"));
        }
        //now the rest is simple; we replay each command that we executed in our
        //second proof, in reverse order
        Stack<ApplyRuleCommand> stack = d2.getManager().getDone();
        //the stack has to be walked from the top; otherwise
        //each term will be used to generate the wrong equation
        for (int i = stack.size() - 1; i >= 0; i--) {
            ApplyTermRuleCommand comm = (ApplyTermRuleCommand)stack.get(i);
            AtomicFormula af = (AtomicFormula)d1.getModifiedFormula();
            Term prevTerm = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                ((Equality)comm.unexecute()).getFirstTerm() :
                ((Equality)comm.unexecute()).getSecondTerm();
            // The rule is run right to left because each replayed step undoes one step of the
            // second proof.
            equateTerms(d1, ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ? af.getFirstTerm() :
                        af.getSecondTerm(), prevTerm, Direction.RIGHT_TO_LEFT,
                        false, comm.getRule());
        }

        return p1;
    }

    //the desired formulas all use ordered containers; therefore, that means
    //we have to correct for a slightly jumbled term at some level, which means
    //we use the commutativity rule at the deepest level--if possible--to pull
    //it up into a position where we can use our standard form
    private Proof resolveCommutativity(Formula f, Formula toStore, Term desired,
                                       DerivationStyle ds) {
        CommutativeJoin cj = new CommutativeJoin(f, toStore, desired,
                ds, this.getRuleFromString(
                "forall a: forall b: forall X:a->b: forall Y:a->b: X&Y = Y&X"));
        return cj.generateProof();
    }

    //need to combine each derivation in the second argument into the first
    //argument and return a Derivation
    private Derivation combineDerivations(Derivation d1, Derivation d2,
                                          DerivationStyle ds) {
        // d1 itself is extended and returned; it is not copied. A step that cannot be replayed
        // gives null.
        Derivation retVal = d1;
        //need to now apply each command to d1
        for (ApplyRuleCommand arc : d2.getManager().getDone()) {
            ApplyTermRuleCommand comm = (ApplyTermRuleCommand)arc;
            AtomicFormula af = (AtomicFormula)d1.getModifiedFormula();
            try {
                Term nextTerm = ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ?
                                ((Equality) comm.execute()).getFirstTerm() :
                                ( (Equality) comm.execute()).getSecondTerm();
                equateTerms(d1,
                            ds == DerivationStyle.ATOM_LEFT_TO_RIGHT ? af.getFirstTerm() :
                            af.getSecondTerm(), nextTerm,
                            comm.getDirection(), false, comm.getRule());
            }
            catch (VariableException ex) {
                ex.printStackTrace();
                return null;
            } catch (MappingException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return retVal;
    }

    private void equateTerms(Derivation d, Term t1, Term equateTo, Direction dir,
                             boolean semanticEquality, Rule... rules) {
        // Resets the range to cover every operand, so matching sees the whole list; with four
        // operands the range becomes 0..3.
        if (t1 instanceof AssociativeOp) {
            ((AssociativeOp)t1).setRange(0, ((AssociativeOp)t1).getTerms().size()-1);
        }
        Formula f = null;
        for (Rule r : rules) {
            for (Formula fTmp : r.getUnnormalizedFormula().commute()) {
                r = RuleFactory.createRule(fTmp);
                //we need to find the rule that applies to this term; there's definitely
                //one because we've already made sure that it exists....
                //we just need the LinkedList of subterms that this rule applies to in sub and rng
                HashMap<Term, LinkedList<Range>> map = canApplyRuleToSubterms(r, t1, dir);
                // Each rule is tried in every commuted form, on every matching subterm and, for
                // associative subterms, every matching range; a step is kept only if it makes the
                // tracked side equal to equateTo, and otherwise it is undone before the next try.
                // A step that throws was not taken, so nothing is undone for it.
                // If nothing matches, d ends with no net change.
                for (Term subterm : map.keySet()) {
                    if (subterm instanceof AssociativeOp) {
                        for (Range rng : map.get(subterm)) {
                            ( (AssociativeOp) subterm).setRange(rng);
                            try {
                                f = d.applyRule(r, subterm, dir,
                                                new Unifier(), false);
                            }
                            catch (MappingException ex1) {
                                ex1.printStackTrace();
                                continue;
                            }
                            catch (VariableException ex1) {
                                ex1.printStackTrace();
                                continue;
                            }
                            //we need to make sure that f made something equal to equateTo; if not, we need to undo and repeat!
                            Equality eq = (Equality)f;
                            if (d.getStyle() == DerivationStyle.ATOM_LEFT_TO_RIGHT) {
                                if (semanticEquality && eq.getFirstTerm().semanticEquals(new Unifier(), equateTo))
                                    return;
                                else if (eq.getFirstTerm().equals(equateTo))
                                    return;
                                else
                                    d.undoStep();
                            }
                            else if (d.getStyle() == DerivationStyle.ATOM_RIGHT_TO_LEFT) {
                                if (semanticEquality && eq.getSecondTerm().semanticEquals(new Unifier(), equateTo))
                                    return;
                                else if (eq.getSecondTerm().equals(equateTo))
                                    return;
                                else
                                    d.undoStep();
                            }
                        }
                    }
                    else {
                        try {
                            f = d.applyRule(r, subterm, dir, new Unifier(), false);
                        }
                        catch (MappingException ex1) {
                            ex1.printStackTrace();
                            continue;
                        }
                        catch (VariableException ex1) {
                            ex1.printStackTrace();
                            continue;
                        }
                        Equality eq = (Equality)f;
                        if (d.getStyle() == DerivationStyle.ATOM_LEFT_TO_RIGHT) {
                            if (semanticEquality && eq.getFirstTerm().semanticEquals(new Unifier(), equateTo))
                                return;
                            else if (eq.getFirstTerm().equals(equateTo))
                                return;
                            else
                                d.undoStep();
                        }
                        else if (d.getStyle() == DerivationStyle.ATOM_RIGHT_TO_LEFT) {
                            if (semanticEquality && eq.getSecondTerm().semanticEquals(new Unifier(), equateTo))
                                return;
                            else if (eq.getSecondTerm().equals(equateTo))
                                return;
                            else
                                d.undoStep();
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the text as a formula and turns it into a rule; both commutativity rules used here
     * are built this way.
     */
    private Rule getRuleFromString(String str) {
        Formula frm = DlgNewFormula.generateFormula(str, false, null, null);
        return RuleFactory.createRule(frm);
    }

    //builds the term of orig with the edges of mas replaced by the MAS term
    private Term genDesiredTerm(Graph orig, MAS mas) {
        Term masTerm = mas.toTerm();
        // Works on a clone, so removing edges and vertices leaves the caller's graph unchanged.
        orig = orig.clone();
        //see if we already have an exact match
        if (orig.toTerm().dissociate().semanticEquals(new Unifier(), mas.toTerm().dissociate())) {
            return orig.toTerm().dissociate();
        }
        MASMap map = new MASMap();
        //remove all edges in mas from copy of orig
        for (Edge e : mas.getAllEdges()) {
            Vertex s = orig.getVertexFromID(e.getSource().getIDList());
            Vertex t = orig.getVertexFromID(e.getTarget().getIDList());
            removeFrom(e, s.getOutEdges());
            removeFrom(e, t.getInEdges());
            // A vertex left with no edges is dropped; once the source goes, continue skips the
            // check on the target for this edge.
            if (s.getAllEdges().isEmpty()) {
                orig.getVertices().remove(s);
                continue;
            }
            else if (t.getAllEdges().isEmpty()) {
                orig.getVertices().remove(t);
            }
        }
        //now we just make all remaining edges between mas start
        //and mas finish
        for (Edge tmpE : orig.getAllEdges()) {
            // Only edges running exactly from the MAS start to the MAS finish are mapped to the
            // MAS term when the term is rebuilt.
            if ( (tmpE.getSource().getID().equals(mas.getStart().getID()))
                && (tmpE.getTarget().getID().equals(mas.getFinish().getID()))) {
                map.addToTable(tmpE.getSource(), tmpE.getTarget(), masTerm);
            }
        }
        Term origTerm = orig.toTerm(null, null, map);
        return origTerm.dissociate();
    }

    private void removeFrom(Edge e, LinkedList<Edge> list) {
        LinkedList<Edge> toRemove = new LinkedList<>();
        for (Edge eTmp : list) {
            // Edges are matched by graph term and endpoint IDs rather than by identity, because
            // the list belongs to a cloned graph.
            if (e.getGraphTerm().equals(eTmp.getGraphTerm())
                && e.getSource().getID().equals(eTmp.getSource().getID())
                && e.getTarget().getID().equals(eTmp.getTarget().getID())) {
                toRemove.add(eTmp);
            }
        }
        // Removal happens after the scan so that the list is not changed while it is being
        // iterated.
        for (Edge eTmp : toRemove)
            list.remove(eTmp);
    }

    private Term canApplyRuleToSubterm(Rule r, Term t, Direction d) {
        if (t instanceof AssociativeOp) {
            for (Formula f: r.getUnnormalizedFormula().commute()) {
                r = RuleFactory.createRule(f);
                HashMap<Term, LinkedList<Range>> map = canApplyRuleToSubterms(r,
                    t, d);
                if (!map.isEmpty()) {
                    // Only the first key found is used, and only if it is itself associative; it
                    // is set to its first matching range so the caller applies the rule there.
                    Term retVal = map.keySet().iterator().next();
                    //here's the tricky part; we need to determine which of
                    //the ranges we want to use AND then actually set the
                    //AssociativeOp object to use that range...
                    if (retVal instanceof AssociativeOp) {
                        ( (AssociativeOp) retVal).setRange(map.get(retVal).
                            getFirst());
                        return retVal;
                    }
                }
            }
            return null;
        }
        // Non-associative terms are searched subterm by subterm; the first commuted form that
        // applies to any subterm wins.
        LinkedList<Term> subterms = new LinkedList<>();
        t.getSubTerms(subterms);
        for (Formula f: r.getUnnormalizedFormula().commute()) {
            r = RuleFactory.createRule(f);
            for (Term subterm : subterms) {
                if (r.canApplyTo(subterm, d))
                    return subterm;
            }
        }
        return null;
    }

    public Formula applyRule(Rule r, Term t, Derivation d, Direction dir) {
        Formula retVal = null;
        // The term is dissociated before matching. The result is null if no commuted form of the
        // rule applies, or if applying it throws.
        t = t.dissociate();
        for (Formula f : r.getUnnormalizedFormula().commute()) {
            r = RuleFactory.createRule(f);
            if (r.canApplyTo(t, dir)) {
                try {
                    retVal = d.applyRule(r, t, dir, new Unifier(), false);
                    return retVal;
                }
                catch (MappingException ex1) {
                    ex1.printStackTrace();
                }
                catch (VariableException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        return retVal;
    }

    private HashMap<Term, LinkedList<Range>> canApplyRuleToSubterms(Rule r, Term t, Direction d) {
        HashMap<Term, LinkedList<Range>> retVal = new HashMap<>();
        LinkedList<Term> subterms = new LinkedList<>();
        t.getSubTerms(subterms);
        for (Term subterm : subterms) {
            if (subterm instanceof AssociativeOp) {
                AssociativeOp.canApplyToAssocSubterm(r, (AssociativeOp)subterm, d, retVal);
            }
            else if (r.canApplyTo(subterm, d)) {
                // Non-associative matches are stored with a null range list; callers only read
                // ranges for AssociativeOp keys.
                retVal.put(subterm, null);
            }
        }
        return retVal;
    }
}
