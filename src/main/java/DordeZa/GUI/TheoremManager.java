/*
 * Keeps a list of theorem rules for a project directory, reads and writes them one per line in
 * theorems.dat there, and builds the derivation pane's Theorem menu from a given rule list.
 * loadTheorems parses each line into a formula and turns it into a Rule. storeTheorems writes only
 * rules whose formula the given Theory has a proof for. updateTheorems gives each theorem a
 * submenu of its commuted forms that apply to the current selection, or a single item when fewer
 * than two apply.
 */
package DordeZa.GUI;

import DordeZa.Formulas.Formula;
import DordeZa.Rules.Rule;
import DordeZa.Rules.RuleFactory;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * TheoremManager is the main Theorem menu for the Lemma Menus in the derivation
 * pane. It stores the theorems for each theory module and handles to generating
 * the menu for each derivation.
 *
 */
public class TheoremManager {
    
    /**
     * File name joined to mPath with the platform separator when loading and storing.
     */
    private final String filename = "theorems.dat";
    
    private LinkedList<Rule> mTheorems;
    private String mPath;
    
    public TheoremManager(String path) {
        mPath = path;
        mTheorems = new LinkedList<Rule>();
    }
    
    public LinkedList<Rule> getTheorems() {
        return mTheorems;
    }
    
    public void deleteTheorems() {
        mTheorems.clear();
    }

// file ops
    public void loadTheorems() {
        Formula f;
        // Cleared before reading, so a missing file leaves the list empty rather than keeping
        // older theorems.
        mTheorems.clear();
        
        try (BufferedReader in = new BufferedReader(new FileReader(mPath+File.separator+filename))) {
            while(in.ready()) {
                // Lines that do not parse into a formula come back as null and are skipped.
                f = DlgNewFormula.generateFormula(in.readLine(), false, null, null);
                if(f != null) {
                    mTheorems.add(RuleFactory.createRule(f));
                }
            }
        } catch(FileNotFoundException exc) {
            // do nothing            
        } catch(Exception exc) {
            // Any other failure, such as a failing rule creation, is printed and ends loading,
            // keeping the theorems read so far.
            exc.printStackTrace();
        }
    }
    
    /**
     * Overwrites the file from the given list, not from mTheorems; a theorem lacking a proof in
     * from is reported on standard output and left out of the file.
     */
    public void storeTheorems(LinkedList<Rule> theorems, Theory from) {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(mPath+File.separator+filename))) {
            for(Rule r : theorems) {
                if(from.hasProofForTheorem(r.getFormula())) {
                    // Typed string form, one rule per line, matching the line-by-line read in
                    // loadTheorems.
                    out.write(r.toStringWithTyping()+"\n");
                } else {
                    System.out.println("Discarded proof for: "+r.toStringWithTyping());
                }
            }
            out.flush();
        } catch(IOException exc) {
            exc.printStackTrace();
        }
    }
    
// modify
    public void addTheorem(Rule r) {
        mTheorems.add(r);
    }
    
// rebuilds the theorem menu 
    public void updateTheorems(JMenu mnuTheorems, DerivationPane pane, LinkedList<Rule> theorems, boolean isAssump) {
        // The menu is cleared first and stays empty and disabled when there is no modified formula
        // or no selection.
        mnuTheorems.removeAll();
        Formula toDerive = pane.getDerivation().getModifiedFormula();
        Object selection = pane.getSelection();
        
        if(toDerive == null || selection == null) {
            mnuTheorems.setEnabled(false);
            return;
        }
        
        setupTheoremsMenu(mnuTheorems, selection, pane, theorems, isAssump);
        // Enabled only when at least one theorem added an item or submenu.
        mnuTheorems.setEnabled(mnuTheorems.getItemCount() > 0);
    }// end method updateTheorems()
    
    private void setupTheoremsMenu(JMenu mnuTheorems, Object selection, DerivationPane pane, LinkedList<Rule> theorems, boolean isAssump) {
        LinkedList<Formula> list;
        // Each theorem's rule list is rebuilt from scratch on every call, so the menu always
        // reflects the current selection and pane.
        for(Rule r : theorems) {
            list = r.getFormula().commute();
            JMenu subMenu = new JMenu(r.toString());
            for(Formula f : list) {
                if(f.isTrivial()) {
                    continue;
                }
                
                // Each non-trivial commuted form becomes its own rule and is offered only if it
                // yields an item for the selection.
                Rule rComm = RuleFactory.createRule(f);
                RuleMenuItem item;
                if((item = rComm.getMenuItemFromRule(selection, pane, isAssump)) != null) {
                    // the theorem's own form is shown in bold
                    if(f.equals(r.getFormula())) {
                        item.setFont(new Font(item.getFont().getName(), Font.BOLD, item.getFont().getSize()));
                    } else {
                        item.setFont(new Font(item.getFont().getName(), Font.PLAIN, item.getFont().getSize()));
                    }
                    subMenu.add(item);
                }
            }// end for
            
            // With two or more applicable forms the submenu is added. With zero or one, only the
            // theorem's own rule is asked for a single item, so a lone applicable commuted form is
            // not offered unless the original also applies.
            if(subMenu.getItemCount() > 1) {
                mnuTheorems.add(subMenu);
            } else {
                RuleMenuItem item;
                if((item = r.getMenuItemFromRule(selection, pane, isAssump)) != null) {
                    mnuTheorems.add(item);
                }
            }
    
        }// end for
    }// end method setupTheoremsMenu
  
}// end class TheoremManager
