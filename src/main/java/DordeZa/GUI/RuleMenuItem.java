package DordeZa.GUI;

import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;

import javax.swing.JMenuItem;

/**
 * RuleMenuItem simply stores the current rule and the direction
 * so it may be applied appropriately.
 *
 */
public class RuleMenuItem extends JMenuItem {
    
    private Rule mRule;
    private Direction mDirection;
    
    public RuleMenuItem(Rule r, Direction direction) {
        // The label is the rule's text; the direction is kept so the rule is applied the way it
        // was offered.
        super(r.toString());
        mRule = r;
        mDirection = direction;
    }

    public Rule getRule() {
        return mRule;
    }
    
    public Direction getDirection() {
        return mDirection;
    }
    
    public String toString() {
        return mRule.toString();
    }

}// end class RuleMenuItem
