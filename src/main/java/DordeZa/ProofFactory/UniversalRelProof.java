package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

/**
 * Adds no behaviour of its own to Proof; formula is proved within root.
 */
public class UniversalRelProof extends Proof
{
  /* Creates a proof for the formula whose context is
     inside the root */
  public UniversalRelProof(Formula formula, Formula root)
  {
    super(formula, root);
  }
  
}
