package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.Rules.Assumption;
import DordeZa.Terms.Term;

import java.awt.Font;
import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * This class is designed to give some basic management functions to
 * the set of assumptions for a given derivation.
 */
public class AssumptionManager implements Serializable {

    /**
     * Fixed serialization version, so instances serialized with this value stay readable while it
     * is unchanged.
     */
    private static final long serialVersionUID = 12192006L;
    
    private LinkedList<Assumption> mAssumptions;

    public AssumptionManager() {
        //Set up an empty list
        mAssumptions = new LinkedList<Assumption>();

    }

    /**
     * This method updates the main assumptions, i.e. the ones specified
     * for a full proof. Cannot be used for updating the local assumptions.
     * @param newAssumptions - the new list of assumptions
     */
    public void updateMainAssumptionList(LinkedList<Formula> newAssumptions) {

        //Remove the old assumptions
        mAssumptions.clear();
        // A null list leaves the manager empty, because the old assumptions were already cleared
        // above.
        if (newAssumptions == null) {
            return;
        }
        
        for (Formula f : newAssumptions) {

            // Every formula is wrapped with true as the second argument, the same flag used for
            // the commuted forms in setupAssumptionsMenu.
            mAssumptions.add(new Assumption(f,true));
            
        }

    }

    /**
     * This method figures out the current selection, and advises the
     * user how he/she can work with it.
     * @param mnuAssumptions - the menu for the assumptions
     * @param pane - the derivation pane
     */
    public void updateAssumptions(JMenu mnuAssumptions, DerivationPane pane, boolean isAssump) {

        mnuAssumptions.removeAll();

        //See what is selected.
        Object selection = pane.getSelection();
        
        System.err.println("selection class: "+(selection == null ? null : selection.getClass()));

        // A null selection also fails this instanceof test, so the menu is disabled without being
        // filled.
        if (!(selection instanceof Term)) {

            //Not a term, so no proofs.
            mnuAssumptions.setEnabled(false);
            return;
        }

        setupAssumptionsMenu(mnuAssumptions,(Term)selection,pane, isAssump);

        // The menu is enabled only if at least one assumption produced an item for this selection.
        mnuAssumptions.setEnabled(mnuAssumptions.getItemCount() > 0);

    }

    private void setupAssumptionsMenu(JMenu mnuAssumptions, Term tSelected, DerivationPane pane, boolean isAssump) {

        RuleMenuItem item;

        for (Assumption a : mAssumptions) {

            //Get the list of commutations
            LinkedList<Formula> list = a.getFormula().commute();
            
            //Submenu collecting the commuted forms
            JMenu subMenu = new JMenu(a.toString());
            for (Formula f : list) {

                System.err.println("commute list: "+f);
                
                // Trivial commuted forms are never offered as menu items.
                if (f.isTrivial())  {

                    continue;

                }

                //Get the associated assumption
                Assumption aComm = new Assumption((Formula)f.clone(),true);

                if ((item = aComm.getMenuItemFromRule(tSelected,pane,isAssump)) != null) {

                    // Bold marks the form equal to the stored formula, and only when the
                    // commutation list has more than one entry.
                    if (f.equals(a.getFormula()) && list.size() > 1) {

                        //Put the default assumption in bold, if necessary
                        item.setFont(new Font(item.getFont().getName(),Font.BOLD,item.getFont().getSize()));

                    }

                    //Add it here
                    subMenu.add(item);

                }

            }

            // Two or more usable forms go into a submenu and exactly one is lifted straight into
            // the menu. With none, the original assumption is tried on its own.
            if (subMenu.getItemCount() > 1) {

                //Put in the submenu
                mnuAssumptions.add(subMenu);

            }
            else if (subMenu.getItemCount() == 1) {

                //Put in the single item
                mnuAssumptions.add(subMenu.getItem(0));


            }
            else if ((item = a.getMenuItemFromRule(tSelected,pane,isAssump)) != null) {

                //Add regular assumption here
                mnuAssumptions.add(item);

            }

        }

    }

}
