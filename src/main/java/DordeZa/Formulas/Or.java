/*
 * Or models a two-sided disjunction on top of BinaryFormula. Cloning and unifier application
 * rebuild a new Or from the transformed children. Matching (createEnvironment) and comparison
 * (equals, semanticEquals) check the first formula before the second. A match or comparison
 * succeeds only if both sides succeed.
 */
package DordeZa.Formulas;

import DordeZa.Terms.MappingException;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

/**
 *  Represents the logical "or".
 */
public class Or extends BinaryFormula {

    private static final long serialVersionUID = 12192006L;

   /**
    * Creates a new Or object.
    * @param f1 the first formula.
    * @param f2 the second formula.
    */
   public Or(Formula f1, Formula f2) {
      super(f1, f2, " OR ");
   }

    

   /**
    * Clones the formula.
    * @return the cloned formula.
    */
   @Override
   public Object clone() {
       return new Or((Formula) getFirstFormula().clone(),(Formula)getSecondFormula().clone());
   }

    public Formula applyUnifier(Unifier e)throws MappingException, VariableException{
         Formula x = getFirstFormula().applyUnifier(e);
         Formula y = getSecondFormula().applyUnifier(e);
        return new Or(x,y);
    }

    public boolean createEnvironment(Unifier e, Formula f){
        // Only an Or can match, so Or(a,b) against And(a,b) fails at once.
        if(!(getClass().isInstance(f)))return false;
        Formula left = ((Or)f).getFirstFormula();
        Formula right = ((Or)f).getSecondFormula();
        // The right side is only tried when the left side succeeds.
        if(!getFirstFormula().createEnvironment(e, left))return false;
        return getSecondFormula().createEnvironment(e, right);
    }

   @Override
   public boolean equals(Object obj) {
       if(!(obj instanceof Or))
           return false;
       Or o = (Or) obj;
      // Comparison is positional, so Or(a,b) does not equal Or(b,a).
      return o.getFirstFormula().equals(this.getFirstFormula()) &&
              o.getSecondFormula().equals(this.getSecondFormula());
    }

    

    public boolean semanticEquals(Unifier env, Object obj)
   {
           if(!(obj instanceof Or))
               return false;
           Or or = (Or)obj;
           // The same env is passed to both sides, left side first.
           return getFirstFormula().semanticEquals(env,or.getFirstFormula()) &&
                  getSecondFormula().semanticEquals(env, or.getSecondFormula());
   }
}
