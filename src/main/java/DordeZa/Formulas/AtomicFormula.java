/*
 * Represents a relation between two terms joined by a symbol that each subclass assigns. It
 * supplies the term-level operations every atomic formula shares: rendering, text and position
 * search, commutation, unification and in-place term rewriting. update is the main mutator. It
 * sends a rewrite to the left or right term according to a derivation style tag, then replaces the
 * term or delegates into it. After that it calls checkVariables so both sides keep matching source
 * and target objects. commute and isTrivial rely on Term.commute for the alternative orderings of
 * a term.
 */
package DordeZa.Formulas;

import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.UnOp;
import DordeZa.ProofFactory.DerivationStyle;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;
import java.util.Map;

public abstract class AtomicFormula extends Formula {

     private static final long serialVersionUID = 12192006L;

    private Term mTerm1;
    private Term mTerm2;
    /**
     * The constructor here leaves this unset; subclasses assign it after calling super. toString,
     * find and the LaTeX output all read it.
     */
    protected String mSymbol;
    public AtomicFormula(Term t1, Term t2) {
        setFirstTerm(t1);
        setSecondTerm(t2);        
    }

    /**
     * The codeMap entry replaces the symbol only when it exists and is non-empty; otherwise the
     * raw symbol is used. Both terms are rendered with the same map.
     */
    public String toLatexString(Map <String, String> codeMap) {
        String sym = mSymbol;
        if (codeMap.containsKey(mSymbol) && codeMap.get(mSymbol).length() > 0)
            sym = codeMap.get(mSymbol);

        return mTerm1.toLatexString(codeMap, null) + " " + sym +
           " " + mTerm2.toLatexString(codeMap, null) ;
    }

    @Override
    public void normalize() {
        mTerm1 = mTerm1.dissociate();
        mTerm2 = mTerm2.dissociate();
    }
    @Override
    public LinkedList<Formula> commute() {
        LinkedList <Term> leftList = getFirstTerm().commute();
        LinkedList <Term> rightList = getSecondTerm().commute();
        LinkedList <Formula> retVal = new LinkedList <Formula> ();
        // Cloned up front because the branch where the left list is empty fills in this object
        // rather than a fresh one.
        AtomicFormula atom = (AtomicFormula) clone();
        
        if(!leftList.isEmpty()) {
            for(Term t1: leftList) {
                atom = (AtomicFormula)clone();
                atom.setFirstTerm(t1);
                if (!rightList.isEmpty()) {
                    for (Term t2:rightList) {
                        atom = (AtomicFormula)clone();
                       atom.setFirstTerm(t1);
                       atom.setSecondTerm(t2);
                       if (!retVal.contains(atom))
                          retVal.add(atom);
                    }
                }else {
                    atom.setSecondTerm((Term)getSecondTerm().clone());
                    if (!retVal.contains(atom))
                        retVal.add(atom);
                }
            }
        }else{ // just one side has new terms.
            atom.setFirstTerm((Term)getFirstTerm().clone());
            if (!rightList.isEmpty()) {
                for (Term t2:rightList) {
                    atom = (AtomicFormula)clone();
                    atom.setFirstTerm((Term)getFirstTerm().clone());
                   atom.setSecondTerm(t2);

                   if (!retVal.contains(atom))
                      retVal.add(atom);
                }
            }else {
                atom.setSecondTerm((Term)getSecondTerm().clone());
                if (!retVal.contains(atom))
                    retVal.add(atom);
            }
        }
        
        return retVal;
    }

    @Override
    public Object find(String text, int selectStart, int selectEnd, int objStart) {
        Object retVal = mTerm1.find(text, selectStart, selectEnd, objStart, null);
        int myEnd = objStart + toString().length();
        if (retVal == null) {
            int newStart = objStart+mTerm1.toString(null).length()+mSymbol.length();
            retVal = mTerm2.find(text, selectStart, selectEnd, newStart, null);
        }
        if (retVal==null && objStart == selectStart && myEnd == selectEnd)
            return this;
        return retVal;
    }

    @Override
    public Object find(String text) {
        Object retVal = mTerm1.find(text);
        int myEnd = this.toString().length();
        if (retVal == null) {
            int newStart = mTerm1.toString(null).length()+mSymbol.length();
            retVal = mTerm2.find(text);
        }
        return retVal;
    }
    @Override
    public void getRelationVariables(LinkedList <RelationalVar> relList) {
        LinkedList <Term> subterms = new LinkedList <Term> ();
        mTerm1.getSubTerms(subterms);
        mTerm2.getSubTerms(subterms);
        for (Term t: subterms)
            if (t instanceof RelationalVar && relList.contains(t)==false)
                relList.add((RelationalVar)t);
    }

    @Override
    public void getObjectVariables(LinkedList<ObjectVal> list) {

    }

    public Term getFirstTerm() { return  mTerm1;}
    public void setFirstTerm(Term t) { mTerm1 = t; }
    public Term getSecondTerm() {return  mTerm2;}
    public void setSecondTerm(Term t) { mTerm2 = t; }

    @Override
    public boolean isTrivial() {

        LinkedList <Term> l2 = mTerm2.commute();
        for (Term t:l2)
            if (mTerm1.equals(t)) return true;
        return mTerm1.equals(mTerm2);
    }

    @Override
    public String getSymbol() {
        return mSymbol;
    }

    @Override
    final public String toString() {
        return mTerm1.toString(null) + mSymbol + mTerm2.toString(null) ;
    }

    @Override
    public String toStringWithTyping() {
        String retVal="";
        if (mTerm1 instanceof  RelationalVar){
            retVal += mTerm1.toString();
        }else
        retVal += mTerm1.toStringWithTyping(null);

        retVal += mSymbol;

        if (mTerm2 instanceof RelationalVar){
            retVal += mTerm2.toString();
        }else
           retVal += mTerm2.toStringWithTyping(null);
        return retVal;
    }

    @Override
    public void subFormulas(LinkedList<Formula> list) {
        list.add(this);
    }

    @Override
    public TermUpdateInfo update(TermUpdateInfo oldTerm,TermUpdateInfo newTerm) throws VariableException {
        TermUpdateInfo retVal = null;
        System.out.println("mTerm 1: "+mTerm1+"  mTerm class: "+mTerm2+" formula: " + this);
        System.out.println("old term: "+ oldTerm.getInfo()+"  newterm: "+newTerm);

        // A null tag also passes this test, because instanceof is false for null.
        if (!(oldTerm.getInfo() instanceof DerivationStyle) ||
                oldTerm.getInfo().equals(DerivationStyle.ATOM_LEFT_TO_RIGHT) || oldTerm.getInfo().equals(DerivationStyle.ATOM_EQUIV)) {

             if (mTerm1 instanceof AssociativeOp) {
                 System.out.println("heeeereee 4");
                AssociativeOp aOp =(AssociativeOp)mTerm1;
                 // The whole associative term is swapped only when it equals the old term and also
                 // equals the term its range selects. Otherwise the change is pushed into its
                 // subterms.
                 if (mTerm1.equals( oldTerm.getTerm()) && oldTerm.getTerm().equals(aOp.getTermFromRange()) ){
                       mTerm1 = newTerm.getTerm();
                       retVal = new TermUpdateInfo(mTerm1,null,true);
                     System.out.println("retval4: "+retVal + " formula: " + this);
                } else {
                    retVal = aOp.updateSubTerm(oldTerm, newTerm);
                    if (retVal.getSuccessful() == true){
                        System.out.println("retval444: "+retVal +" fuck: " +this);
                        checkVariables();
                        // Both terms are dissociated once the nested change has passed the object
                        // check.
                        this.normalize();
                        System.out.println("formula fuck: " +this);
                    }else
                        retVal = null;
                }
            }

            // A whole-term match replaces the left side and passes newTerm's info back to the
            // caller.
            if (retVal == null &&
                    mTerm1.equals(oldTerm.getTerm())) {
                System.out.println("heeeereee 9");
                 mTerm1 = newTerm.getTerm();
                 checkVariables();
                 retVal = new TermUpdateInfo(newTerm.getTerm(),newTerm.getInfo(),true);
            }

            // A failed delegated result is reset to null so that the later steps, including the
            // right side, still run.
            if (retVal == null && mTerm1 instanceof BinOp) {
                System.out.println("heeeereee 2");
                retVal = ((BinOp)mTerm1).updateSubTerm(oldTerm, newTerm);
                if (retVal.getSuccessful()) {
                    // The left term is reassigned to its dissociated form after a nested binary
                    // rewrite, as normalize does for both sides.
                    mTerm1 = mTerm1.dissociate();
                    checkVariables();
                }else
                   retVal = null;
            }

             // Unary operators are tried last, and no dissociate follows their rewrite.
             if (retVal == null && mTerm1 instanceof UnOp) {
                System.out.println("heeeereee 1");
                retVal = ((UnOp)mTerm1).updateSubTerm(oldTerm, newTerm);
                if (retVal.getSuccessful())
                    checkVariables();
                else 
                    retVal = null;
            }
        }

        // The right side is also reached when the tag is no style but the left side succeeded. Every
        // step there checks retVal == null, so nothing on the right changes in that case.
        if (!(oldTerm.getInfo() instanceof DerivationStyle) ||
                oldTerm.getInfo().equals(DerivationStyle.ATOM_RIGHT_TO_LEFT)) {
             // The right side repeats the left side's four steps in the same order, with the same
             // reset of failed results to null.
             if (retVal == null && mTerm2 instanceof AssociativeOp) {
                System.out.println("heeeereee 3");
                AssociativeOp aOp = (AssociativeOp)mTerm2;
                if (mTerm2.equals(oldTerm.getTerm()) && oldTerm.getTerm().equals(aOp.getTermFromRange()) ){
                    mTerm2 = newTerm.getTerm();
                    retVal = new TermUpdateInfo(mTerm2,null,true);
                    System.out.println("new retval: "+retVal);
                } else {
                    retVal = aOp.updateSubTerm(oldTerm, newTerm);
                    if (retVal.getSuccessful() ==true){
                        System.out.println("new retval22: "+retVal);
                        checkVariables();
                        this.normalize();
                    }else
                       retVal = null;
                }
            }

            if (retVal == null && mTerm2.equals(oldTerm.getTerm())) {
                 mTerm2 = newTerm.getTerm();
                 checkVariables();
                 retVal = new TermUpdateInfo(newTerm.getTerm(),newTerm.getInfo(),true);
            }

            if (retVal == null && mTerm2 instanceof BinOp) {
                retVal=((BinOp)mTerm2).updateSubTerm(oldTerm, newTerm);
                if (retVal.getSuccessful()) {
                    mTerm2 = mTerm2.dissociate();
                    checkVariables();
                }else
                    retVal =null;
            }

            if (retVal == null && mTerm2 instanceof UnOp) {
                retVal = ((UnOp)mTerm2).updateSubTerm(oldTerm, newTerm);
                if ( retVal.getSuccessful())
                    checkVariables();
                else
                    retVal = null;
            }
        }

        // No side matched, so failure is reported with an empty term and info rather than by
        // returning null.
        if (retVal == null) {
            retVal = new TermUpdateInfo(null,null,false);
            System.out.println("heeeereee 10");
        }
        
        return retVal;
    }

    /**
     * Every successful rewrite must leave both terms with equal source and equal target objects.
     * Otherwise a VariableException naming the formula is thrown.
     */
    private void checkVariables() throws VariableException{
         if(mTerm1.getSource().equals(mTerm2.getSource()) && mTerm1.getTarget().equals(mTerm2.getTarget()))
                    return;

        throw new VariableException ("Invalid object variable(s) in "+this);
    }

    @Override
    public boolean equals(Object obj) {
        if(! this.getClass().isInstance(obj)) return false;
        AtomicFormula atom = (AtomicFormula) obj;
       return (mTerm1.equals(atom.getFirstTerm()) && mTerm2.equals(atom.getSecondTerm()));
    }

    @Override
    public boolean semanticEquals(Unifier u, Formula f) {
         if(! this.getClass().isInstance((Object)f)) return false;
         AtomicFormula atom = (AtomicFormula) f;
         if (this instanceof Equality) {
            return ((mTerm1.semanticEquals(u, atom.getFirstTerm()) && mTerm2.semanticEquals(u, atom.getSecondTerm())) ||
                    (mTerm2.semanticEquals(u,atom.getFirstTerm()) && mTerm1.semanticEquals(u, atom.getSecondTerm())));
         }
         return ((mTerm1.semanticEquals(u, atom.getFirstTerm()) && mTerm2.semanticEquals(u, atom.getSecondTerm())));
    }

    @Override
    public boolean createEnvironment(Unifier e, Formula f) {
       if(! this.getClass().isInstance(f)) return false;

       Term left = ((AtomicFormula)f).getFirstTerm();
       Term right = ((AtomicFormula)f).getSecondTerm();

       if (mTerm1.createUnifier(e, left) == false) return false;
       if (mTerm2.createUnifier(e, right) == false) return false;
       return true;
    }

  /**
   * Atomic formulas end the structure check, so they accept whatever classes are expected.
   */
  public boolean checkFormulaStructure(Class ... expect) {
      return true;
  }

  @Override
  public boolean occurFree(Term t) {
      if(mTerm1.find(t.toString())==null && mTerm2.find(t.toString())==null) {
          // An object variable occurs in the types of the terms and their subterms.
          LinkedList<Term> subTerms = new LinkedList<Term>();
          mTerm1.getSubTerms(subTerms);
          mTerm2.getSubTerms(subTerms);
          for(Term s : subTerms)
              if(t instanceof ObjectVal && (t.toString().equals(s.getSource()) || t.toString().equals(s.getTarget())))
                  return true;
          return false;
      }
      return true;
  }
}
