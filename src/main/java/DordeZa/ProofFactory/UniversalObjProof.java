package DordeZa.ProofFactory;

import DordeZa.Formulas.Formula;

/**
 * Adds no behaviour of its own to Proof; formula is proved within root.
 */
public class UniversalObjProof extends Proof
{
  /* Creates a proof for the formula whose context is
     inside the root */
  public UniversalObjProof(Formula formula, Formula root)
  {
    super(formula, root);
  }
}
