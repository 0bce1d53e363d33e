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
 *  Represents the logical "not".
 */
public class Not extends Formula {

   private static final long serialVersionUID = 12192006L;
   /**
    * The underlying formula.
    */
   private Formula mFormula;
   /**
    * The symbol that represents the top-level operation (not).
    */
   private static final String mSymbol = "not";

   /**
    * Constructs a new Not object.
    * @param f the formula being negated.
    */
   public Not(Formula f) {
       setFormula(f);
   }

   public String toLatexString(Map<String,String> codeMap){
       //Reset the symbol for 'not', if necessary
          String sym = "not";
          // A mapping is used only when present and non-empty; otherwise the plain word "not" is
          // printed, e.g. "not (p) ".
          if(codeMap.containsKey("not") && codeMap.get("not").length()>0){
              sym = codeMap.get("not");
          }
         return sym + " ("+mFormula.toLatexString(codeMap)+") ";
     }

   @Override
    public Object find(String text, int selectStart, int selectEnd, int objStart){
        
        Object retVal = mFormula.find(text, selectStart, selectEnd, objStart);
        // This node is returned only when no subformula matched and the selection spans exactly
        // this node's toString text, from objStart to objStart plus its length. A match inside the
        // operand always wins over the whole negation.
        int myEnd = objStart+toString().length();
        if(retVal==null && (objStart == selectStart && myEnd == selectEnd)){
            retVal = this;
        }
        return retVal;
    }

   public Object find(String text){
       return null;
   }
    
    @Override
    public void normalize(){
        mFormula.normalize();
    }

   @Override
   public void getRelationVariables(LinkedList<RelationalVar> relList) {
       mFormula.getRelationVariables(relList);
   }

   public void getObjectVariables(LinkedList<ObjectVal> list){}

   /**
    * Gets the formula being negated.
    * @return the formula.
    */
   public Formula getFormula() {
       return mFormula;
   }

   /**
    * Sets the formula being negated.
    * @param f the formula.
    */
   public void setFormula(Formula f) {
       mFormula = f;
   }

   /**
    * Gets the symbol that represents the top-level operation (not).
    * @return the symbol for negation.
    */
   public String getSymbol() {
       return mSymbol;
   }

   /**
    * Converts this negation to a string.
    * @return the string representation of this negation.
    */
   @Override
   public String toString() {
       return mSymbol + "(" + mFormula + ")";
   }

   public String toStringWithTyping(){
       return mSymbol+"("+mFormula.toStringWithTyping()+")";
   }

   /**
    * Clones the formula.
    * @return the cloned formula.
    */
   @Override
   public Object clone() {
       // Deep copy of the operand, so edits to the clone never reach this tree.
       return new Not((Formula) mFormula.clone());
   }

   /**
    * Commutes the negated formula and negates each of the results.
    * @return a list of the negated commuted formulas.
    */
   @Override
   public LinkedList<Formula> commute() {
      LinkedList<Formula> retVal = new LinkedList<Formula> ();
      // One negation per commuted variant, in the order the operand returns them.
      for(Formula f:mFormula.commute())
          retVal.add(new Not(f));
      return retVal;
   }



   /**
    * Gets the list of subformulas of this not, and its argument.
    * @param list a list to add the subformulas to.
    */
   public void subFormulas(LinkedList<Formula> list){
       // Pre-order: this node is listed before any of its operand's subformulas.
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
       // When this node is the target, the Not object stays in place and only adopts the
       // replacement's operand, so references held by the parent stay valid. A replacement that is
       // not a Not is passed on to the operand instead.
       if(this == oldF && newF instanceof Not){
           mFormula = ((Not) newF).getFormula();
           return true;
       }
       return mFormula.replace(oldF, newF);
   }

   public Formula applyUnifier(Unifier e) throws MappingException, VariableException{
        Formula oldF = getFormula().applyUnifier(e);
         return new Not(oldF);
    }

    public boolean createEnvironment(Unifier e, Formula f){
        // Accepts Not and its subclasses; any other formula fails before the unifier is touched.
        if(!(getClass().isInstance(f)))return false;
        Formula notF = ((Not) f).getFormula();
        return mFormula.createEnvironment(e, notF);
    }

    

   @Override
   public boolean equals(Object obj) {
        if(!(obj instanceof Not))
           return false;
      Not n = (Not) obj;
      // Only operands are compared, since the symbol is the same for every Not.
      return n.getFormula().equals(mFormula);
    }

    public boolean semanticEquals(Unifier env, Formula f)
   {
           if(!(f instanceof Not))
               return false;
           Not n = (Not) f;
           return getFormula().semanticEquals(env, n.getFormula());
   }

    public boolean checkFormulaStructure(Class... expect){
       return false;
   }

    public boolean occurFree(Term t) {
        return mFormula.occurFree(t);
    }

   }
