/*
 * Undoable edit of an assumption. execute replaces the derivation's original formula with the
 * modified one in the pane, hands the pane's result to the assumption manager, updates the proof's
 * assumption and attaches the given obligations. unexecute does the same with the two formulas
 * swapped and then removes those obligations.
 */
package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.ProofFactory.Derivation;
import DordeZa.ProofFactory.Proof;

import java.util.LinkedList;

/**
 * This class implements a Command class (see the Command pattern). The 
 * Command pattern is implemented to enable undo-ability.
 * 
 * @see DordeZa.GUI.SelectionPane
 */
public class UpdateAssumptionCommand implements PaneCommand
{
    private static final long  serialVersionUID = 12192006L;
    private AssumptionManager  mUpdater;
    private Proof              mProof;
    private Derivation         mDeriv;
    /**
     * Obligations added to the proof on execute and removed again on unexecute; this command
     * creates none itself.
     */
    private LinkedList<Proof>  mObligations;
        
    public UpdateAssumptionCommand (AssumptionManager updater, Proof prf, Derivation d, LinkedList<Proof> obligations)
    {
        mUpdater     = updater;
        mProof       = prf;
        mDeriv       = d;
        mObligations = obligations;
    }
    
    public void execute (SelectionPane pane)
    {
        Formula orig = mDeriv.getFormula();
        Formula mod = mDeriv.getModifiedFormula();
        
        // Whatever updateFormula returns becomes the main assumption list, so the manager is
        // refreshed only after the pane has changed.
        mUpdater.updateMainAssumptionList(pane.updateFormula((Formula)orig.clone(), (Formula)mod.clone()));
        mProof.updateAssumption((Formula)orig.clone(), (Formula)mod.clone());
        
        for (Proof pObl: mObligations)
            mProof.addObligation(pObl);
    }
    
    public void unexecute (SelectionPane pane)
    {
        Formula orig = mDeriv.getFormula();
        Formula mod = mDeriv.getModifiedFormula();
        
        mUpdater.updateMainAssumptionList(pane.updateFormula((Formula)mod.clone(), (Formula)orig.clone()));
        // Fresh clones, with original and modified swapped, reverse the change that execute made
        // to the proof's assumption.
        mProof.updateAssumption((Formula)mod.clone(), (Formula)orig.clone());
        
        /* Remove the proof obligations: */
        mProof.getObligations().removeAll(mObligations);
    }
    
    public Derivation getDerivation ()
    {
        return mDeriv;
    }
    
    public LinkedList<Proof> getProofObligations ()
    {
        return mObligations;
    }
}
