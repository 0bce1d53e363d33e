package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * Keeps axioms as rules and persists them in axioms.dat under mPath, one axiom per line.
 */
public class AxiomManager {

    private LinkedList<Rule> mAxioms;
    private final String filename = "axioms.dat";
    private String mPath;

    public AxiomManager(String path) {

        mPath = path;
        mAxioms = new LinkedList<Rule>();

    }

    /**
     * This method is designed to load axioms into the GUI from a saved
     * file with one axiom per line.
     */
    public void loadAxioms() {

        // Cleared first, so a missing or unreadable file leaves no axioms from an earlier load.
        mAxioms.clear();
        LinkedList<String> axiomStrings = new LinkedList<String>();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(mPath + File.separator + filename));

            String line;
            // All lines are read before any is parsed, so parsing happens only after the whole
            // file has been read.
            while ((line = reader.readLine()) != null) {
                axiomStrings.add(line);
            }

            Formula f;
            for (String s : axiomStrings) {
                f = DlgNewFormula.generateFormula(s,false,null,null);
                // A line that does not parse is reported and skipped, and the remaining lines
                // still load.
                if (f == null) {

                    System.out.println("Problem with: "+s);

                    continue;

                }
                // Get the rules from the formula
                mAxioms.add(RuleFactory.createRule(f));
            }
            reader.close();

        } catch (Exception exc) {
            // Any exception, including a missing file, is only printed. Axioms added before the
            // failure stay in the list.
            System.out.println("Error loading axioms: " + exc.getMessage());
        }

    }

    /**
     * This method is designed to store the axioms to an appropriate
     * file so another run can be nice and easy.
     * @param axioms - the axioms to store.
     */
    public void storeAxioms(LinkedList<Rule> axioms) {

        try {
            // FileWriter replaces the existing file. The list passed in is written, not mAxioms.
            BufferedWriter out = new BufferedWriter(new FileWriter(mPath + File.separator + filename));

            for (Rule r : axioms) {

                // One rule per line, matching the line-by-line reading in loadAxioms.
                out.write(r.toStringWithTyping() + "\n");

            }

            out.flush();
            out.close();

        } catch (IOException exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Returns the live list, so changes made by callers change the manager's axioms.
     */
    public LinkedList<Rule> getAxioms() {
        return mAxioms;
    }

    public void addAxiom(Rule r) {
        mAxioms.add(r);
    }

    public void clearAxioms() {
        mAxioms.clear();
    }

    /**
     * This method updates the axioms given a particular derivation set. It
     * dumps them in a list so they can be manipulated however the user
     * deems fit.
     * @param axioms - the axioms to apply an application.
     */
    public void updateAxioms(JMenu mnuAxioms, DerivationPane pane, LinkedList<Rule> axioms, boolean isAssump) {

        //Unfill the axiom menu
        mnuAxioms.removeAll();

        //Grab the formulas
        Formula fToProve = pane.getDerivation().getModifiedFormula();

        //Attack the selection
        Object selection = pane.getSelection();

        //Need both a formula to prove and a selection
        if (fToProve == null || selection == null) {

            //Nothing to apply axioms to, so leave the menu empty and disabled.
            mnuAxioms.setEnabled(false);
            return;

        }

        // Now, update our axiom menu
        setupAxiomsMenu(mnuAxioms,selection, fToProve,pane,axioms, isAssump);

        // The menu is enabled only if some axiom produced an item.
        mnuAxioms.setEnabled(mnuAxioms.getItemCount() > 0);

    }

    /**
     * This method will set up the axioms menu
     * @param mnuAxioms - the menu to set up.
     * @param selection - the current proof that we can apply axioms to.
     */
    private void setupAxiomsMenu(JMenu mnuAxioms, Object selection, Formula fToProve, DerivationPane pane, LinkedList<Rule> axioms, boolean isAssump) {

        //Go through the axioms
        RuleMenuItem item;
        for (Rule r : axioms) {

            //Get the list of commutations
            LinkedList<Formula> list = r.getFormula().commute();

            //Submenu collecting the commuted forms
            JMenu subMenu = new JMenu(r.toString());
            for (Formula f : list) {

                if (f.isTrivial())  {

                    continue;

                }

                //Get the rule object
                Rule rComm = RuleFactory.createRule(f);

                if ((item = rComm.getMenuItemFromRule(selection,pane,isAssump)) != null) {

                    // Unlike assumptions, the original form is bold even when it is the only
                    // entry. The other forms are set plain explicitly.
                    if (f.equals(r.getFormula())) {

                        //Put the default axiom in bold
                        item.setFont(new Font(item.getFont().getName(),Font.BOLD,item.getFont().getSize()));

                    }
                    else {

                        //Just normal
                        item.setFont(new Font(item.getFont().getName(),Font.PLAIN,item.getFont().getSize()));

                    }

                    //Add it here
                    subMenu.add(item);

                }

            }

            // A single usable commuted form is not lifted into the menu. The original rule is
            // asked for its own item instead.
            if (subMenu.getItemCount() > 1) {

                //Put in the submenu
                mnuAxioms.add(subMenu);

            }
            else if ((item = r.getMenuItemFromRule(selection,pane,isAssump)) != null) {

                //Add regular axiom here
                mnuAxioms.add(item);

            }

        }


    }

}
