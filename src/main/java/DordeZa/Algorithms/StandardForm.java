/*
 * Rewrites one side of an atomic formula into a standard shape by applying relational-algebra
 * equations again and again, and records each step in a Derivation held by an InclusionProof. Each
 * pass of standardize collects the subterms of the current term and tries four rule groups on them
 * in a fixed order: domain expansion, identity minimization, conversion restriction, then
 * identity-and-term reshaping. The first rewrite that succeeds ends the pass, and the next pass
 * starts from the updated formula. All groups go through applyRule, which tries every commuted
 * form of a rule and, for associative terms, the matching subranges. mDir is always left-to-right,
 * so each equation is only used from its left side to its right side.
 */
package DordeZa.Algorithms;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.Formula;
import DordeZa.GUI.DlgNewFormula;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.Range;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.ProofFactory.InclusionProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.Term;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * StandardForm class is used to standardize term t (i.e. aRb) according to axioms
 * of relational algebra. The standardize method repeatedly applies the rewrite
 * rules below to the subterms of t until no rule can be applied.
 */
public class StandardForm
{
    /**
     * Taken from the formula's first term, not from the constructor's t argument; only toString
     * reads it.
     */
    private Term  mTerm             ;   // term t in a relation aRb or aRb;c
    private Formula mForm           ;   // formula that holds term t.
    /**
     * Given to the InclusionProof together with mForm when standardize builds the proof.
     */
    private Formula mFormToStore    ;   // original formula.
    /**
     * Passed to every match test and rule application; standardize resets it before rewriting.
     */
    private Direction mDir          ;   // direction of rules to apply.

    /* minimize Id rules. */
    private final String[] mIdRules =
    {
            "forall a: forall X:a->a: X;I:a = X"     ,
            "forall a: forall X:a->a: I:a;X = X"     ,
            "forall a: forall X:a->a: I:a & I:a = I:a"     ,
            "forall a: forall X:a->a: I:a^ = I:a"     ,
            "forall a: forall X:a->a: I:a&X^ = I:a&X"     ,
    };

    /* restrict conversion rules. */
    private final String[] mConvRules =
    {
            "forall a: forall X:a->a: (X^)^ = X"     ,
            "forall a: forall X:a->a: forall Y:a->a: (X;Y)^ = Y^ ;X^"     ,
            "forall a: forall X:a->a: forall Y:a->a: (X&Y)^ = X^ & Y^"     ,
    };

    /* standard I & T rule. */
    private final String[] mIandTRules =
    {
            "forall a: forall X:a->a: forall Y:a->a: (I:a&X);(I:a&Y) = (I:a&X&Y)"     ,
            "forall a: forall X:a->a: forall Y:a->a: forall Z:a->a: X&Y;(I:a&Z) = (X&Y);(I:a&Z)"     ,
            "forall a: forall X:a->a: forall Y:a->a: forall Z:a->a: X&(I:a&Z);Y = (I:a&Z);(X&Y)"     ,
    };

    /* convert @ expressions rules. */
    private final String[] mDomRules =
    {
            "forall a: @(I:a) = I:a"     ,
            "forall a: forall X:a->a: forall Y:a->a: forall Z:a->a: @((X&Y);Z) = I:a & X;(@Z);Y^"     ,
            "forall a: forall X:a->a: (@X)^ = @X"     ,
            "forall a: forall X:a->a: forall Y:a->a: @((@X);Y) = (@X)&(@Y)"     ,
            "forall a: forall X:a->a: @X = I:a&(@X)"     ,
    };

    /* Dom rule in alternative form. */
    private final String fromDom = "forall a: forall X:a->a: @(X) = I:a&X;X^";
    /**
     * The reverse of fromDom: it folds I&X;X^ back into @(X).
     */
    private final String  toDom  = "forall a: forall X:a->a: I:a&X;X^ = @(X)";

    public StandardForm(Formula f, Term t, Formula toStore)
    {
        mForm = f;
        mFormToStore = toStore;

        // The cast requires f to be an AtomicFormula; any other formula throws ClassCastException
        // here.
        mTerm = ((AtomicFormula)mForm).getFirstTerm();

        mDir  = Direction.LEFT_TO_RIGHT;
    }

    /**
     * Returns a proof with one derivation that holds every rewrite step in order. The loop stops
     * only after a full pass over the subterms applies no rule, so ending depends on the rule
     * groups not undoing one another.
     */
    public Proof standardize(DerivationStyle ds)
    {
        mDir = Direction.LEFT_TO_RIGHT;

        Proof proof = new InclusionProof(mForm, mFormToStore);

        /* create a new derivation for the formula. */
        Derivation deriv = new Derivation(mForm, ds);
        // ATOM_LEFT_TO_RIGHT rewrites the first term and any other style rewrites the second; the
        // loop keeps to the same side.
        Term term = (ds == DerivationStyle.ATOM_LEFT_TO_RIGHT) ?
                    ((AtomicFormula)deriv.getModifiedFormula()).getFirstTerm() :
                    ((AtomicFormula)deriv.getModifiedFormula()).getSecondTerm();

        Formula fUpdated = null;

        while ( true )
        {
            boolean ruleApplied = false;

            // The list is rebuilt on each pass because a rewrite yields a new formula whose
            // subterms differ from the old ones.
            LinkedList<Term> subterms = new LinkedList<>();
            term.getSubTerms(subterms);

            // For each subterm all four groups are tried before moving on, so the earliest subterm
            // that admits any rule is rewritten first, and for that subterm the groups are tried
            // in the order shown.
            for ( Term t : subterms )
            {
                /* Standardize: convert all @R into I&R;R^ */
                if ( (fUpdated = convertDom(t, deriv)) != null )
                {
                    ruleApplied = true;
                    // One rewrite per pass: the remaining subterms belong to the old term and no
                    // longer match the updated formula.
                    break;
                }
                else
                    /* minimize identity expressions. */
                    if ( (fUpdated = minimizeId(t, deriv)) != null)
                    {
                        ruleApplied = true;
                        break;
                    }
                    else
                        /* restrict conversion to atoms. */
                        if ( (fUpdated = restrictConv(t, deriv)) != null)
                        {
                            ruleApplied = true;
                            break;
                        }
                        else
                            /* Standardize identity&term expressions. */
                            if ( (fUpdated = standardizeIandT(t, deriv)) != null)
                            {
                                ruleApplied = true;
                                break;
                            }
            }

            // If a rule fired, the next term is read from the rewritten formula after its
            // quantifiers are dropped, on the side chosen before the loop.
            if ( !ruleApplied )
                break;
            else
                term = (ds == DerivationStyle.ATOM_LEFT_TO_RIGHT) ?
                       ((AtomicFormula)fUpdated.dropQuantifiers()).getFirstTerm() :
                       ((AtomicFormula)fUpdated.dropQuantifiers()).getSecondTerm();
        }

        proof.addDerivation(deriv);

        return proof;
    }

    /**
     * Returns the rewritten formula, or null if the @ rule does not match t.
     */
    private Formula convertDom(Term t, Derivation d)
    {
        Formula retVal = null;

        /* convert @R into I&R;R^. */
        Rule r = getRuleFromString(fromDom);
        retVal = applyRule(r, t, d);

        return retVal;
    }

    /**
     * Tries the identity rules in array order and returns the first rewrite; returns null if none
     * applies. restrictConv and standardizeIandT follow the same pattern with their own arrays.
     */
    private Formula minimizeId(Term t, Derivation d)
    {
        Formula retVal = null;
        int i=0;

        for ( ; i<mIdRules.length; i++ )
        {
            // The rule text is parsed again on every call, for every subterm in every pass.
            Rule r = getRuleFromString(mIdRules[i]);

            retVal = applyRule(r, t, d);
            if ( retVal != null )
                return retVal;
        }

        return retVal;
    }

    private Formula restrictConv(Term t, Derivation d)
    {
        Formula retVal = null;
        int i=0;

        for ( ; i<mConvRules.length; i++ )
        {
            Rule r = getRuleFromString(mConvRules[i]);

            retVal = applyRule(r, t, d);
            if ( retVal != null )
                return retVal;
        }

        return retVal;
    }

    private Formula standardizeIandT(Term t, Derivation d)
    {
        Formula retVal = null;
        int i=0;

        for ( ; i<mIandTRules.length; i++ )
        {
            Rule r = getRuleFromString(mIandTRules[i]);

            retVal = applyRule(r, t, d);
            if ( retVal != null )
                return retVal;
        }

        return retVal;
    }

    /**
     * The commuted variants are computed once from the r passed in, before r is reassigned to each
     * variant. The first variant that rewrites t gives the result; null means no variant applied.
     */
    public Formula applyRule(Rule r, Term t, Derivation d)
    {

        Formula retVal = null;

        /* generate all commutative formulas. */
        for ( Formula f : r.getFormula().commute() )
        {

            /* convert formula into Rule. */
            r = RuleFactory.createRule(f);

            /* for associative terms try the matching subranges, else apply rule directly. */
            if ( t instanceof AssociativeOp )
            {
                /* create a map to store all possible application range. */
                HashMap<Term, LinkedList<Range>> map  = new HashMap<>();

                // Fills map with each subterm of t where r matches, together with the ranges of
                // the match.
                AssociativeOp.canApplyToAssocSubterm(r, (AssociativeOp) t,
                                                     mDir, map);

                // Only the first stored range of each subterm is used. HashMap iteration order is
                // not positional, so which matching subterm gets rewritten is not fixed by where
                // it sits in t.
                for (Term subterm : map.keySet())
                {
                    /* set the range. */
                    if (subterm instanceof AssociativeOp) ( (AssociativeOp) subterm).setRange( map.get(subterm).getFirst() );

                    // If a MappingException or VariableException is thrown, it is printed and the
                    // search moves on to the next subterm, then to the next commuted variant.
                    try {
                        retVal = d.applyRule(r, subterm, mDir, new Unifier(), false);
                        return retVal;

                    } catch (MappingException ex) {
                        ex.printStackTrace();

                    } catch (VariableException ex) {
                        ex.printStackTrace();
                    }

                }
            }
            else if ( canApply(r, t) )
            {
                // A non-associative term is rewritten only after canApply confirms that r matches
                // it in direction mDir.
                try {
                    retVal = d.applyRule(r, t, mDir, new Unifier(), false);
                    return retVal;

                } catch (MappingException ex) {
                    ex.printStackTrace();

                } catch (VariableException ex) {
                    ex.printStackTrace();
                }
            }


        }

        // Still null here when no variant could be applied.
        return retVal;
    }

    private boolean canApply(Rule r, Term t)
    {
        return r.canApplyTo( t, mDir);
    }

    private Rule getRuleFromString(String str)
    {
        // The text is parsed into a Formula and then turned into a Rule; nothing is cached between
        // calls.
        Formula frm = DlgNewFormula.generateFormula(str, false, null, null);
        return RuleFactory.createRule(frm);
    }

    @Override
    public String toString()
    {
        return mTerm.toString();
    }
}
