/*
 * Undoable edit that replaces a derivation's original formula with its modified one in a selection
 * pane and brings the attached proof in line. execute changes the pane and the proof, then
 * attaches the stored proof obligations. unexecute swaps the two formulas back and detaches those
 * obligations. When the modified formula is a conjunction, updateProof turns each conjunct into a
 * new obligation instead of updating the proof state.
 */
package DordeZa.GUI;

import DordeZa.Formulas.And;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.ImplicationProof;
import DordeZa.ProofFactory.InclusionProof;
import DordeZa.ProofFactory.Proof;
import DordeZa.ProofFactory.ProofStyle;

import java.util.LinkedList;

/**
 * This class implements a Command class (see the Command pattern). The 
 * Command pattern is implemented to enable undo-ability.
 * 
 * @see DordeZa.GUI.SelectionPane
 */
public class UpdateAssertionCommand implements PaneCommand
{
    private static final long  serialVersionUID = 12192006L;
    private Proof              mProof;
    private Derivation         mDeriv;
    /**
     * List passed in by the creator; updateProof appends to it, and execute and unexecute add its
     * contents to the proof or remove them.
     */
    private LinkedList<Proof>  mObligations;
        
    public UpdateAssertionCommand (Proof proof, Derivation d, LinkedList<Proof> obligations)
    {
        mProof       = proof;
        mDeriv       = d;
        mObligations = obligations;
    }
    
    public void execute (SelectionPane pane)
    {
        Formula orig = mDeriv.getFormula();
        Formula mod = mDeriv.getModifiedFormula();
        
        // Fresh clones are taken on every call, so the pane and proof never hold the derivation's
        // own formula objects and the command can be run again on redo.
        pane.updateFormula((Formula)orig.clone(), (Formula)mod.clone());
        updateProof((Formula)orig.clone(), (Formula)mod.clone());
        
        // Runs after updateProof, so obligations it has just created for a conjunction are
        // attached as well.
        for (Proof pObl: mObligations)
            mProof.addObligation(pObl);
    }
    
    public void unexecute (SelectionPane pane)
    {
        Formula orig = mDeriv.getFormula();
        Formula mod = mDeriv.getModifiedFormula();
                
        pane.updateFormula((Formula)mod.clone(), (Formula)orig.clone());
        updateProof((Formula)mod.clone(), (Formula)orig.clone());
        
        /* Remove the proof obligations: */
        mProof.getObligations().removeAll(mObligations);
        // Once no obligations remain, the proof is marked as no longer resting on them.
        if (mProof.getObligations().isEmpty())
            mProof.setBasedOnObligations(false);
    }
    
    public void updateProof (Formula original, Formula modified)
    {
        if (modified instanceof And)
        {
            And andFormula = (And)modified;
            // ProofStyle splits the conjunction into one proof per conjunct; only the formulas of
            // those proofs are used below.
            LinkedList<Proof> proofs = ProofStyle.createProofs(modified, And.class);
            
            /* Create one proof obligation per conjunct: */
            Proof pObl;
            for (Formula f: Proof.getFormulas(proofs, false))
            {
                // An implication gets an ImplicationProof and any other conjunct an
                // InclusionProof, each built from the conjunct and a clone of it.
                if (f instanceof Implication) 
                    pObl = new ImplicationProof(f, (Formula)f.clone());
                else
                    pObl = new InclusionProof(f, (Formula)f.clone());
            
                // Obligations of an implication proof inherit its assumptions.
                if (mProof instanceof ImplicationProof)
                    pObl.setAssumptions(((ImplicationProof)mProof).getAssumptions());
                
                // A redo makes the same obligations again; they are listed once.
                if (!mObligations.contains(pObl))
                    mObligations.add(pObl);
            }
            
            mProof.setBasedOnObligations(true);
        }
        else
        {
            // For anything other than a conjunction, the proof records the change directly.
            mProof.updateProofState(original, modified);
        }
    }
    
    public Derivation getDerivation ()
    {
        return mDeriv;
    }
    
    public LinkedList<Proof> getProofObligations ()
    {
        return mObligations;
    }
    
    /**
     * Wraps each assumption of an implication proof in a single proof; for any other kind of proof
     * the result is empty.
     */
    public LinkedList<Proof> getAssumptions ()
    {
        LinkedList<Formula> fList = new LinkedList<Formula>();
        
        if (mProof instanceof ImplicationProof)
            fList = ((ImplicationProof)mProof).getAssumptions();
        
        LinkedList<Proof> assumptions = new LinkedList<Proof>();
        
        for (Formula f: fList)
            assumptions.add(ProofStyle.createSingleProof(f));
        
        return assumptions;
    }
}
