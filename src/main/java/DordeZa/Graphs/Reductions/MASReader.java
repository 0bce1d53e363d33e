package DordeZa.Graphs.Reductions;

import DordeZa.Formulas.Formula;
import DordeZa.GUI.DlgNewFormula;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Simple class to read allegory graphs from file.
 * 
 */
public class MASReader
{
	private String mFileName;
	private HashMap<ReductionCase, LinkedList<Formula>> mMap;
	
	/** Constructor sets mFileName and initializes mMap. */
	public MASReader ()
	{
		// The path is relative to the working directory. File.separator gives the platform's
		// separator.
		mFileName = "system files" + File.separator + "MAS.dat";
		mMap = new HashMap<ReductionCase, LinkedList<Formula>>();
	}
	
	/** Reads lines from the file and passes each block ending in "end"
	 *   to the parser method. Comment lines ("//") and empty lines are skipped.
	 *   Note that most of this code is not user-friendly (quite brittle).
	 *   
	 * @post An allegory formula file will have the following form:
	 * 	 	P #
	 * 		Q #
	 * 		true/false
	 * 		true/false
	 * 		true/false
	 * 			a simple formula
	 * 			. . .
	 * 			another simple formula
	 * 		end
	 * 			another simple formula
	 * 			. . .
	 * 			another simple formula*/
	public void readGraphs ()
	{
		try
		{
			BufferedReader input = new BufferedReader(new FileReader(mFileName));
			String data = "";
			// Lines are collected until a line that is exactly "end". Lines after the last "end"
			// are never parsed.
			while (input.ready())
			{
				String currLine = input.readLine();
				if (currLine.equals("end"))
				{
					// Lines are joined with the line separator and split on it again, so each
					// block must hold at least the five header lines.
					parseInput(data.split(System.getProperty("line.separator")));
					data = "";
					continue;
				}
				// Comment and blank lines never reach the parser, so header positions count only
				// content lines.
				if (!currLine.startsWith("//") && !currLine.equals(""))
				data += currLine + System.getProperty("line.separator");
			}
			input.close();
		}
		catch (FileNotFoundException e)
		{ System.out.println(e); }
		catch (IOException e)
		{ System.out.println(e); }
	}
	
	/** Parses the lines from an input file into a LinkedList of formula Strings,
	 * 	and adds this to mMap (along with other relative info). Note that the
	 * 	end marker is the word "end").
	 * @param input	the String[] representation of the input 
	 */
	private void parseInput (String [] input)
	{
		// Each header line is a comparator, one space, then a count. For example, ">= 2" gives
		// comparator ">=" and count 2.
		String [] pInfo = input[0].split(" ");
		String [] qInfo = input[1].split(" ");
		// A malformed count throws NumberFormatException, which the IOException handlers in
		// readGraphs do not catch.
		int p = Integer.parseInt(pInfo[1]);
		int q = Integer.parseInt(qInfo[1]);
		// parseBoolean gives false for anything but "true" in any case, so a misspelt flag reads
		// as false.
		boolean vPrimeIsStartAndFinish = Boolean.parseBoolean(input[2]);
		boolean vPrimeIsStart = Boolean.parseBoolean(input[3]);
		boolean vPrimeIsFinish = Boolean.parseBoolean(input[4]);
		LinkedList<String> formulaStrings = new LinkedList<String>();
		// Formula lines start after the two counts and three flags, at index 5.
		for (int i = 5; i < input.length; i++)
			if (!input[i].equals("end"))
				formulaStrings.add(input[i]);
		ReductionCase rCase = new ReductionCase(p, pInfo[0], q, qInfo[0], vPrimeIsStartAndFinish,
			vPrimeIsStart, vPrimeIsFinish);
		LinkedList<Formula> formulas = new LinkedList<Formula>();
		for (String s : formulaStrings)
			formulas.add(getFormulaFromString(s).dropQuantifiers());
		// ReductionCase keeps Object's equals and hashCode, so every block gets its own key even
		// when two headers match.
		mMap.put(rCase, formulas);
	}
	
	/** Converts a String to a Formula.
	 *  @return	the Formula associated with the passed-in String */
	private Formula getFormulaFromString (String str)
	{
		return DlgNewFormula.generateFormula(str, false, null, null);
	}
	
	/** Returns a map of ReductionCases linking to uses of rules that can 
	 * 	produce the class (so to speak) of minimal algebraic subgraphs
	 * 	in that type of ReductionCase.
	 * @return	the map of every ReductionCase read in to the list of
	 * 			 Formulas (quantifiers dropped) given for that case. */
	public HashMap<ReductionCase, LinkedList<Formula>> getMASWithRules ()
	{
		return mMap;
	}
}
