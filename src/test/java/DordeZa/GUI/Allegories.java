package DordeZa.GUI;

import DordeZa.Formulas.Formula;

/**
 * Loads the shipped theories as the program does at its start, with Allegories current.
 */
public class Allegories {

    public static void load() {
        if (FrmMain.theoryMgr == null) {
            FrmMain.theoryMgr = new TheoryManager();
            FrmMain.theoryMgr.setCurrentTheory("Allegories");
        }
    }

    public static Formula parse(String text) {
        load();
        return DlgNewFormula.generateFormula(text, false, null, null);
    }
}
