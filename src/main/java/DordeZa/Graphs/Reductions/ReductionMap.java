package DordeZa.Graphs.Reductions;

import DordeZa.Formulas.Formula;
import DordeZa.GUI.DlgNewFormula;
import DordeZa.Graphs.MAS;
import DordeZa.Graphs.VertexType;

import java.util.LinkedList;
import java.util.Map;

/**
 * Simple class to map allegory graph reductions to equivalence-preserving
 *   transformation rules. Rules (as opposed to additives) are rules with 
 *   equivalences.
 * 
 */
public class ReductionMap
{
	private Map<ReductionCase, LinkedList<Formula>> mMap;
	
	/** Constructor just reads all reduction cases from the MAS file. */
	public ReductionMap ()
	{
		// The file is read on every construction. A missing file leaves the map empty, so every
		// lookup returns null.
		MASReader reader = new MASReader();
		reader.readGraphs();
		mMap = reader.getMASWithRules();
	}
	
	/** Associates a minimal algebraic subgraph with a LinkedList of Formula
	 * 	a "relevant tree reduction rule." This doesn't assume the existence
	 * 	of any solid reduction rules.
	 * @param mas 	the minimal algebraic subgraph to use
	 * @return	the Formulas of the first matching case, or null if none match
	 */
	public LinkedList<Formula> getFormulaFromMAS (MAS mas)
	{
		int masP = mas.getP();
		int masQ = mas.getQ();
		
		// HashMap iteration order is unspecified. If several cases match, which list is returned
		// is not fixed.
		for (Map.Entry<ReductionCase, LinkedList<Formula>> entry : mMap.entrySet())
		{
			ReductionCase rCase = entry.getKey();
			int caseP = rCase.getP();
			int caseQ = rCase.getQ();
			String pComp = rCase.getPCompare();
			// All seven tests below must pass. For example, a case "== 2" with ">= 0" accepts masP
			// 2 with any masQ.
			String qComp = rCase.getQCompare();
			
			// skip the case if it's not the case:
			if ((pComp.equals("==") && caseP != masP) || (pComp.equals(">=") && masP < caseP) ||
					(qComp.equals("==") && caseQ != masQ) || (qComp.equals(">=") && masQ < caseQ) ||
					(rCase.isStartFinish() != (mas.getStart() == mas.getFinish())) ||
					(rCase.isVPrimeStart() != VertexType.isStart(mas.getVPrime())) ||
					(rCase.isVPrimeFinish() != VertexType.isFinish(mas.getVPrime())))
				continue;
			return entry.getValue();
		}
		return null;
	}
	
	/** Returns the reduction form of any zero arrow that can be generated
	 * 	with this program. */
	public Formula getFormulaFromZeroArrow (ZeroArrow za)
	{
		// s1 is the domain rule and s2 is idempotence of intersection. Both are parsed anew on
		// each call.
		String s1 = "forall a: forall X:a->a: I:a&X;X^ = @X";
		String s2 = "forall a: forall X:a->a: X&X = X";
		Formula retVal;
		if (za.isDom())
			retVal = DlgNewFormula.generateFormula(s1, false, null, null); 
		else
			retVal = DlgNewFormula.generateFormula(s2, false, null, null);
		return retVal;
	}
}
