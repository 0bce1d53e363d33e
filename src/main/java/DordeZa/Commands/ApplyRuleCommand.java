package DordeZa.Commands;

import DordeZa.Formulas.Formula;
import DordeZa.ProofFactory.Proof;
import DordeZa.Terms.MappingException;
import DordeZa.Terms.VariableException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/**
 * An undoable rule step. unexecute reverses the most recent execute. The interface is Serializable
 * so the command stacks can be saved.
 */
public interface ApplyRuleCommand extends Serializable {

    public Formula execute() throws MappingException, VariableException;

    public Formula unexecute();

    public String getTextResult();

    /** Returns the latex for this command.
     * @param latexMap A mapping from symbols to latex commands.
     * @return The latex for this command.
     */
    public String getLatexResult(Map<String, String> latexMap);
    
    /**
     * True when execute produced proof obligations.
     */
    public boolean addedObligations();
    
    public LinkedList<Proof> getObligations();

}
