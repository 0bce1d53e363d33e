package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 *  Represents relation universal quantifiers.
 */
public class UniversalRel extends Quantifier{


    private static final long serialVersionUID = 12192006L;
    /**
     * The underlying formula.
     */
    private Formula mFormula;
    /**
     * The relation variable being universally quantified.
     */
    private RelationalVar mRelVar;
    /**
     * The symbol describing this universal relation quantifier.
     */
    private static final String mSymbol = "forall";

    public Object find(String text, int selectStart, int selectEnd, int objStart) {
        Object relVar;

       if(mFormula.toString().compareTo(text)==0){
           relVar = mFormula;
       }else if(text.compareTo(mSymbol+" "+mRelVar+": "+mFormula) == 0){
            relVar = clone();
        } else{
            //Adjust the given selection start end points for the length of the prefix
            selectStart -= mSymbol.length()+1+mRelVar.toString().length()+2;
            // The prefix is the symbol, one space, the relation variable's text and ": ". For "R"
            // it is 6+1+1+2 = 10, so a selection of 10..11 becomes 0..1 within the body. objStart
            // is not shifted.
            selectEnd -= mSymbol.length()+1+mRelVar.toString().length()+2;
            relVar = mFormula.find(text, selectStart, selectEnd, objStart);
        }

        return relVar;
    }

    public Object find(String text){
       if(mFormula.toString().compareTo(text)==0){
            return mFormula;
       }
       return null;
   }
    

    /**
     * Creates a new UniversalRel object.
     */
    public UniversalRel() {
        // Both fields stay null until set. Printing, cloning or comparing before then throws a
        // NullPointerException.
        mFormula = null;
        mRelVar = null;
    }

    public String toLatexString(Map<String,String> codeMap){

        String sym = "forall";
        //If they have provided a mapping for this symbol, use it instead
        if(codeMap.containsKey("forall") && codeMap.get("forall").length()>0){
            sym = codeMap.get("forall");
        }

        // No separator is added between the rendered variable and the body.
        return sym +" "+ mRelVar.toLatexString(codeMap, null) + mFormula.toLatexString(codeMap);
    }

    @Override
    public void normalize(){
        mFormula.normalize();
    }

    @Override
    public void getRelationVariables(LinkedList<RelationalVar> relList) {
        // The bound relation variable is listed before the body's. Nothing is deduplicated.
        relList.add(mRelVar);
        mFormula.getRelationVariables(relList);
    }

    public void getObjectVariables(LinkedList<ObjectVal> list){}
        

    /**
     * Creates a new UniversalRel object, with a given formula and a given relation
     * variable.
     * @param f the formula being quantified.
     * @param vbl the variable being quantified
     */
    public UniversalRel(Formula f, RelationalVar vbl) {
        setFormula(f);
        setRelVar(vbl);
    }

    /**
     * Access to the quantified formula.
     * @return the quantified formula.
     */
   public Formula getFormula() {
       return mFormula;
   }

   /**
    * Sets the formula this quantifier is acting over.
    * @param f the formula.
    */
   public void setFormula(Formula f) {
       mFormula = f;
   }

   /**
    * Gets the variable quantified by this formula.
    * @return the quantified variable.
    */
    public RelationalVar getRelVar() {
        return mRelVar;
    }
    
    public void setRelVar(RelationalVar r) {
        // The first assignment only stores r. Later assignments also rename the old variable to r
        // throughout the body, which therefore must be set. If the rename fails, the error is only
        // logged and the field still changes, so the body may keep the old name.
        if(mRelVar!=null){
            try {
                mFormula.update(new TermUpdateInfo(mRelVar,null,false),new TermUpdateInfo(r,null,false));
            } catch (VariableException ex) {
                Logger.getLogger(UniversalRel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        mRelVar = r;
    }

    /**
     * The symbol for universal quantification.
     * @return the symbol.
     */
    public String getSymbol() {
        return mSymbol;
    }

    /**
     * Converts this formula to a string.
     * @return the string representation of this quantifier.
     */
    @Override
    public String toString() {
       return mSymbol + " " + mRelVar.toString() + ": " + mFormula;
    }

    public String toStringWithTyping(){
        return mSymbol+" "+mRelVar.toStringWithTyping(null)+mFormula.toStringWithTyping();
    }

    /**
     * Clones this formula.
     * @return the cloned formula.
     */
    @Override
    public Object clone() {
        // The variable is cloned as well, so the copy never shares it with this formula.
        return new UniversalRel((Formula) mFormula.clone(), (RelationalVar) mRelVar.clone());
    }

    /**
     * Commutes the quantified formula and quantifies each of the results
     * over a clone of the same relation variable.
     * @return a list of the quantified commuted formulas.
     */
    @Override
    public LinkedList<Formula> commute() {
        LinkedList<Formula> retVal = new LinkedList<Formula> ();
        for(Formula f:mFormula.commute()){
            // Each result gets its own clone of the variable, so changing one result's variable
            // does not touch another.
            retVal.add(new UniversalRel(f, (RelationalVar) mRelVar.clone()));
        }
        return retVal;
     }


    /**
     * Gets the list of subformulas of this universal quantifier, its quantified variable
     * and its argument.
     * @param list a list to add the subformulas to.
     */
    public void subFormulas(LinkedList<Formula> list){
       list.add(this);
       mFormula.subFormulas(list);
    }

    public TermUpdateInfo update(TermUpdateInfo oldTerm, TermUpdateInfo newTerm)
            throws VariableException
    {
        return mFormula.update(oldTerm,newTerm);
    }

    public boolean replace(Formula oldF, Formula newF)
    {
        if(this == oldF && newF instanceof UniversalRel){
            // Only the body is taken from the replacement. This quantifier keeps its own relation
            // variable.
            mFormula = ((UniversalRel) newF).getFormula();
            return true;
        }
        return mFormula.replace(oldF, newF);
    }


    public Formula applyUnifier(Unifier e)throws MappingException, VariableException{
        // Unlike UniversalObj, the bound variable goes through the unifier as well as the body.
        return new UniversalRel(getFormula().applyUnifier(e), (RelationalVar) getRelVar().applyUnifier(e));
    }

    public boolean createEnvironment(Unifier e, Formula f){
        if(!(getClass().isInstance(f)))return false;
         Formula unRel  = ((UniversalRel) f).getFormula();
        // The bound relation variables are not compared; only the bodies are matched.
        return mFormula.createEnvironment(e, unRel);
    }

    /**
     * The equivality of universally quantified formulas is simply the equality
     * of their subformulas and relation variables.
     * @param obj the object to be compared to this formula.
     * @return true if the objects are equal, false otherwise.
     */
   @Override
   public boolean equals(Object obj) {
        if(!(obj instanceof UniversalRel))
            return false;
        UniversalRel uRel  = (UniversalRel) obj;
          // Both the body and the relation variable must be equal, so renamed variables make the
          // formulas unequal.
          return uRel.getFormula().equals(mFormula) && uRel.getRelVar().equals(mRelVar);
    }

    /**
     * Test to see if the structure of this formula consists of one of the formula
     * classes in the list.   If a formula is structurally equivalent to the formula
     * type to the right of the universal type, that formula is collected.  This is represented
     * by a list, such that patterns such as 'X or Y' or 'X' can both be represented.
     * @param expect the list of types for the remaining formula.
     * @return true if there is an element in the list that matches and represents the
     * structure of this quantifier, false otherwise.
     */
    public boolean checkFormulaStructure(Class... expect){
        //this should be a UniversalRel by default.
        if(oneOf(this,expect))
            return mFormula.checkFormulaStructure( UniversalRel.class,And.class, Equivalence.class, Implication.class, AtomicFormula.class);
        else
            return false;
    }

    
    public boolean semanticEquals(Unifier env, Formula f)
   {
           if(!(f instanceof UniversalRel))
               return false;
           UniversalRel uRel = (UniversalRel) f;
           Term var = env.getTermEnvironment().get(mRelVar);
           if(var == null)
               env.getTermEnvironment().put(mRelVar, uRel.getRelVar());
           else if(!var.equals(uRel.getRelVar()))
               return false;
           return mFormula.semanticEquals(env, uRel.getFormula());
   }

    

   

    public boolean occurFree(Term t) {
        // The relation variable bound here shadows t, so it is never free inside this quantifier.
        if(t.equals(mRelVar))
            return false;
        if(mFormula.occurFree(t))
            return true;
        return false;
   }

}
