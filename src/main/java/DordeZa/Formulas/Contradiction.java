/*
 * Represents the constant contradiction, written as the single symbol "%", with no terms or
 * subformulas. It acts as an inert leaf: it has no variables, copies as a new instance, and
 * reports success to any term update without changing.
 */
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

public class Contradiction extends Formula {
    protected String mSymbol;
    public Contradiction () {
        mSymbol = "%" ;
    }

    @Override
    public LinkedList<Formula> commute() {
        LinkedList<Formula> tmp = new LinkedList <Formula> ();
        tmp.add(this);
        return tmp;
    }

    @Override
    public void normalize() {

    }

    @Override
    public void getRelationVariables(LinkedList<RelationalVar> list) {

    }

    @Override
    public void getObjectVariables(LinkedList<ObjectVal> list) {

    }

    @Override
    public Object find(String text, int selectStart, int selectEnd, int objStart) {

        if (text.matches(mSymbol))
            return this;

        return null;
    }

    @Override
    public Object find(String text) {
         if (text.matches(mSymbol))
            return this;

        return null;
    }

    @Override
    public String getSymbol() { return mSymbol;}

    @Override
    public String toString() {return mSymbol;}

    @Override
    public String toStringWithTyping() {return mSymbol;}

    @Override
    public String toLatexString(Map <String, String> codeMap) {return null;}
    
    @Override
    public Object clone() {
        return new Contradiction();
    }

    public void subFormulas(LinkedList<Formula> list) {
        list.add(this);
    }
    @Override
    public TermUpdateInfo update(TermUpdateInfo oldTerm, TermUpdateInfo newTerm) throws VariableException{
        return new TermUpdateInfo(null,this,true);
    }

    @Override
    public boolean replace(Formula oldF, Formula newF) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean createEnvironment(Unifier e, Formula f) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public Formula applyUnifier(Unifier u) throws MappingException, VariableException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean equals(Object obj) {
        if(! this.getClass().isInstance(obj)) return false;
         if (((Contradiction)obj).getSymbol().compareTo(this.getSymbol())== 0)
                return true;
            return false;
    }

    @Override
    public boolean semanticEquals(Unifier env, Formula f) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean checkFormulaStructure(Class ... expect) {
        return true;
    }

   
    @Override
    public boolean occurFree(Term t) {
        return false;
    }

}
