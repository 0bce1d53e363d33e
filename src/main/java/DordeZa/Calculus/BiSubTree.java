package DordeZa.Calculus;

import DordeZa.Formulas.Formula;

import java.util.LinkedList;

/**
 * BiSubTree is abstract base class responsible for rules with two subtrees.
 * 
 */
public abstract class BiSubTree extends Rules{

	@Override
	public Derivation applyRule(Derivation subTree) {
		return null;
	}
	
	@Override
	public Derivation applyRule() {
		return null;
	}
	
	/**
	 * Compares sizes and membership both ways, so duplicates are not counted: [A,A,B] equals
	 * [A,B,B], but [A,A] does not equal [A,B].
	 */
	public boolean equal(LinkedList<Formula> list1,LinkedList<Formula> list2)
	{
		if(list1.size()!=list2.size()) return false;
		for(Formula f:list1){
			if(list2.contains(f)==false){
				return false;
			}
		}
		for(Formula f:list2){
			if(list1.contains(f)==false){
				return false;
			}
		}
		return true;
	}
}
