/*
 * Gives the way a rule is applied; AMBIGUOUS marks a menu entry where both ways fit.
 */
package DordeZa.Rules;

import java.io.Serializable;

public enum Direction implements Serializable
{
  AMBIGUOUS,
  RIGHT_TO_LEFT,
  LEFT_TO_RIGHT;

  private static final long serialVersionUID = 12192006L;
}
