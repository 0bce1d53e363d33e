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

/**
 *  Represents object universal quantifiers.
 */
public class UniversalObj extends Quantifier{

    private static final long serialVersionUID = 12192006L;
    /**
     * The underlying formula.
     */
    private Formula mFormula;
    /**
     * The object variable being universally quantified.
     */
    private ObjectVal mObjVar;
    /**
     * The symbol that defines this quantifier.
     */
    private static final String mSymbol = "forall";

    public Object find(String text, int selectStart, int selectEnd, int objStart) {

        Object relVar = null;
        // An exact match on the body returns the body itself. An exact match on the whole
        // quantifier returns a clone rather than this object.
        if(mFormula.toString().compareTo(text)==0){
            relVar = mFormula;
       }else if(text.compareTo(mSymbol+" "+mObjVar+": "+mFormula) == 0){
            relVar = clone();
        } else{
            //Adjust the given selection start end points for the length of the prefix
            selectStart -= mSymbol.length()+1+mObjVar.toString().length()+2;
            selectEnd -= mSymbol.length()+1+mObjVar.toString().length()+2;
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

    public String toLatexString(Map<String,String> codeMap){

        String sym = "forall";
        //If they have provided a mapping for this symbol, use it instead
        if(codeMap.containsKey("forall") && codeMap.get("forall").length()>0){
            sym = codeMap.get("forall");
        }

        // Unlike toString, the LaTeX form has no ": " between the variable and the body.
        return sym +" "+ mObjVar + " " + mFormula.toLatexString(codeMap);
    }

    /**
     * Creates a new universally quantified formula.
     * @param f the formula being quantified.
     * @param vbl the variable being quantified.
     */
    public UniversalObj(Formula f, ObjectVal vbl) {
        setFormula(f);
        setObjectVariable(vbl);
    }

    @Override
    public void normalize(){
        mFormula.normalize();
    }

    @Override
    public void getRelationVariables(LinkedList<RelationalVar> relList) {
        mFormula.getRelationVariables(relList);
    }

    @Override
    public void getObjectVariables(LinkedList<ObjectVal> list){
        // The bound variable is listed before the body's variables. Nothing is deduplicated, so a
        // name may appear more than once.
        list.add(getObjectVariable());
        mFormula.getObjectVariables(list);
    }

    /**
     * Gets the formula this quantifier is acting over.
     * @return the formula.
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
     * Gets the object variable being quantified.
     * @return the object variable.
     */
     public ObjectVal getObjectVariable() {
        return mObjVar;
    }

    /**
     * Sets the object variable being quantified.
     * @param o the object variable.
     */
    public void setObjectVariable(ObjectVal o) {
       mObjVar = o;
    }

    /**
     * The symbol describing this quantifier.
     * @return the symbol.
     */
    public String getSymbol() {
        return mSymbol;
    }

    /**
     * Converts this formula to a string.
     */
    @Override
    public String toString() {
       return mSymbol + " " + mObjVar + ": " + mFormula;
    }

    public String toStringWithTyping(){
        return mSymbol+" "+mObjVar+": "+mFormula.toStringWithTyping();
    }

    /**
     * Clones the formula.
     * @return the clone of this formula.
     */
    @Override
    public Object clone() {
        // The variable is rebuilt from its name, giving the clone its own ObjectVal instance.
        return new UniversalObj((Formula) mFormula.clone(), new ObjectVal(mObjVar.toString()));
    }

    /**
     * Commutes the quantified formula and quantifies each of the results
     * over the same variable.
     * @return a list of the quantified commuted formulas.
     */
    @Override
    public LinkedList<Formula> commute() {
        LinkedList<Formula> retVal = new LinkedList<Formula> ();
        for(Formula f:mFormula.commute())
            retVal.add(new UniversalObj(f, mObjVar));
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
        return mFormula.update(oldTerm, newTerm);
    }

    public boolean replace(Formula oldF, Formula newF)
    {
        // Only the body is taken from the replacement. This quantifier keeps its own variable, and
        // the replacement's variable is dropped.
        if(this == oldF && newF instanceof UniversalObj){
            mFormula = ((UniversalObj) newF).getFormula();
            return true;
        }
        return mFormula.replace(oldF, newF);
    }


    //Unifies like structures
    public Formula applyUnifier(Unifier e)throws MappingException, VariableException{
        // Only the body is unified; the bound variable is passed through unchanged.
        return new UniversalObj(getFormula().applyUnifier(e), getObjectVariable());
    }

    public boolean createEnvironment(Unifier e, Formula f){
        // The bound variables are not compared here; only the bodies are matched.
        if(!(getClass().isInstance(f)))return false;
         Formula unObj  = ((UniversalObj) f).getFormula();
        return mFormula.createEnvironment(e, unObj);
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
        //this should be a UniversalObj by default.
        if(oneOf(this,expect))
            return mFormula.checkFormulaStructure(UniversalObj.class, UniversalRel.class);
        else
            return false;
    }

    /**
     * The equivality of to universally quantified formulas, is simply the
     * equality of their subformulas and variables.
     * @param obj the object to be compared to this formula.
     * @return true if this objects equals the formula.
     */
   @Override
   public boolean equals(Object obj) {
        if(!(obj instanceof UniversalObj))
            return false;
        UniversalObj uObj  = (UniversalObj) obj;
       // The variable name must match too, so "forall x: p(x)" and "forall y: p(y)" are not equal.
       return uObj.getFormula().equals(mFormula) &&
               uObj.getObjectVariable().equals(mObjVar);
    }

    public boolean semanticEquals(Unifier env, Formula f)
   {
           if(!(f instanceof UniversalObj))
               return false;
           UniversalObj uObj = (UniversalObj) f;
           String var = env.getVariableEnvironment().get(mObjVar.toString());
           if(var == null)
               env.getVariableEnvironment().put(mObjVar.toString(), uObj.getObjectVariable().toString());
           else if(!var.equals(uObj.getObjectVariable().toString()))
               return false;
           return mFormula.semanticEquals(env, uObj.getFormula());
   }

    

    public boolean occurFree(Term t) {
        // The variable bound here shadows t, so it is never free inside this quantifier.
        if(t.equals(mObjVar))
            return false;
        if(mFormula.occurFree(t))
            return true;
        return false;
   }
    }
