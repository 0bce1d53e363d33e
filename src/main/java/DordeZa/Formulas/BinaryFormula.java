/*
 * Base for formulas built from two subformulas and a connective symbol given to the constructor.
 * Most operations recurse into both children and combine the results. Rendering joins the children
 * around the symbol, and position search offsets the second child by the length of the first
 * child's text. update and replace stop at the first child that succeeds. Equality and semantic
 * matching both require the same runtime class and compare the children in order.
 */
package DordeZa.Formulas;

import DordeZa.Terms.ObjectVal;
import DordeZa.Terms.RelationalVar;
import DordeZa.Terms.Term;
import DordeZa.Terms.TermUpdateInfo;
import DordeZa.Terms.Unifier;
import DordeZa.Terms.VariableException;

import java.util.LinkedList;
import java.util.Map;

public abstract class BinaryFormula extends Formula {

     private static final long serialVersionUID = 12192006L;

    private Formula mFormula1;
    private Formula mFormula2;
    protected String mSymbol;
    public BinaryFormula(Formula f1, Formula f2,String symbol) {
        setFirstFormula(f1);
        setSecondFormula(f2);
        mSymbol = symbol;
    }

    @Override
    public String toLatexString(Map <String, String> codeMap) {
        String sym = mSymbol;
        if (codeMap.containsKey(mSymbol) && codeMap.get(mSymbol).length() > 0)
            sym = codeMap.get(mSymbol);

        return mFormula1.toLatexString(codeMap) + " " + sym +
           " " + mFormula2.toLatexString(codeMap) ;
    }

    @Override
    public void normalize() {
        mFormula1.normalize();
        mFormula2.normalize();
    }

    @Override
    public LinkedList<Formula> commute() {
        LinkedList <Formula> leftList = mFormula1.commute();
        LinkedList <Formula> rightList = mFormula2.commute();
        LinkedList <Formula> retVal = new LinkedList <Formula> ();
        BinaryFormula bf = (BinaryFormula) clone();

        if(!leftList.isEmpty()) {
            for(Formula f1: leftList) {
                bf = (BinaryFormula)clone();
                bf.setFirstFormula(f1);
                if (!rightList.isEmpty()) {
                    for (Formula f2:rightList) {
                        bf = (BinaryFormula)clone();
                        bf.setFirstFormula(f1);
                        bf.setSecondFormula(f2);
                        retVal.add(bf);
                    }
                }else {
                    bf.setSecondFormula((Formula)getSecondFormula().clone());
                    retVal.add(bf);
                }
            }
        }else{ // just one side has new terms.
            bf.setFirstFormula((Formula)getFirstFormula().clone());
            if (!rightList.isEmpty()) {
                for (Formula f2:rightList) {
                    bf = (BinaryFormula)clone();
                    bf.setFirstFormula((Formula)bf.getFirstFormula().clone());
                    bf.setSecondFormula(f2);
                    retVal.add(bf);
                }
            }else {
                bf.setSecondFormula((Formula)getSecondFormula().clone());
                retVal.add(bf);
            }
        }
        return retVal;
    }

    @Override
    public Object find(String text, int selectStart, int selectEnd, int objStart) {
        Object retVal = mFormula1.find(text, selectStart, selectEnd, objStart);
        int myEnd = objStart + toString().length();
        if (retVal == null) {
            int newStart = objStart+mFormula1.toString().length()+mSymbol.length();
            retVal = mFormula2.find(text, selectStart, selectEnd, newStart);
        }
        if (retVal==null && objStart == selectStart && myEnd == selectEnd)
            return this;
        return retVal;
    }

    @Override
    public Object find(String text) {
        return null;
    }

    @Override
    public void getRelationVariables(LinkedList<RelationalVar> relList) {
        mFormula1.getRelationVariables(relList);
        mFormula2.getRelationVariables(relList);
    }

    @Override
    public void getObjectVariables(LinkedList<ObjectVal> list) {

    }

    public Formula getFirstFormula() { return  mFormula1;}
    public void setFirstFormula(Formula f) { mFormula1 = f; }
    public Formula getSecondFormula() {return  mFormula2;}
    public void setSecondFormula(Formula f) { mFormula2 = f; }
    @Override
    public String getSymbol() {
        return mSymbol;
    }

    @Override
    public String toString() {
        return mFormula1.toString() + mSymbol + mFormula2.toString();
    }

    @Override
    public String toStringWithTyping() {
        return mFormula1.toStringWithTyping()+mSymbol+mFormula2.toStringWithTyping();
    }
    
    @Override
    public void subFormulas(LinkedList<Formula> list) {
        list.add(this);
        mFormula1.subFormulas(list);
        mFormula2.subFormulas(list);
    }

    @Override
    public TermUpdateInfo update(TermUpdateInfo oldTerm, TermUpdateInfo newTerm) throws VariableException{
        TermUpdateInfo result = mFormula1.update(oldTerm, newTerm);
        if (result.getSuccessful() ==false)
            result = mFormula2.update(oldTerm, newTerm);
        return result;
    }

    @Override
    public boolean replace(Formula oldF, Formula newF) {
        boolean result = false;
        if (mFormula1 instanceof AtomicFormula == false && mFormula1 != oldF)
            result = mFormula1.replace(oldF, newF);
        else 
            if (mFormula1 == oldF) {
                mFormula1 = newF;
                result= true;
            }
        if (result || mFormula2 instanceof AtomicFormula || mFormula2 == oldF){
            if (!result && mFormula2 == oldF) {
                mFormula2 = newF;
                result = true;
            }
        }else 
            result = mFormula2.replace(oldF, newF);

       return result;
    }

    
    @Override
    public boolean checkFormulaStructure(Class ... expect) {
        if(oneOf(this, expect) && mFormula1.checkFormulaStructure(And.class,Implication.class,Equivalence.class,AtomicFormula.class))
            return mFormula2.checkFormulaStructure(And.class,Implication.class,Equivalence.class,AtomicFormula.class);
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if(! this.getClass().isInstance(obj)) return false;
        BinaryFormula bf = (BinaryFormula)obj;
        return this.getFirstFormula().equals(bf.getFirstFormula())&&
                this.getSecondFormula().equals(bf.getSecondFormula());
    }

    @Override
    public boolean semanticEquals(Unifier env,Formula f) {
        if(! this.getClass().isInstance((Object)f)) return false;
        BinaryFormula bf = (BinaryFormula)f;
        return this.getFirstFormula().semanticEquals(env, bf.getFirstFormula())&&
                this.getSecondFormula().semanticEquals(env, bf.getSecondFormula());
    }

    @Override
    public boolean occurFree(Term t) {
        if(mFormula1.occurFree(t)==false)
            return mFormula2.occurFree(t);
        return true;
    }


}
