/*
 * Shows formulas one per line in a read-only text pane and turns a left-mouse text selection into
 * the formula or term object it covers. mFormulas holds the formulas and mLineLengths holds each
 * line's length plus one for the line break. updateFormulaDisplay rebuilds both together, and
 * caret offsets are mapped to a line and a column through the length list. On mouse release, the
 * selected text, its column and the context formula go to that object's find method. The context
 * is the caret's line, or the first formula when only the current line is selectable. The result
 * is kept in mSelection for callers.
 */
package DordeZa.GUI;

import DordeZa.Formulas.And;
import DordeZa.Formulas.AtomicFormula;
import DordeZa.Formulas.BinaryFormula;
import DordeZa.Formulas.Formula;
import DordeZa.Formulas.Implication;
import DordeZa.Terms.Term;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.JEditorPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;

/**
 * SelectionPane's with this constructor are displaying info that is able
 * to be selected for a derivation.
 *
 */
public class SelectionPane extends JEditorPane {
    
    /**
     * Object matched by the last left-button selection, or null when nothing matched or a lone
     * non-letter character was selected.
     */
    private Object mSelection;
    /**
     * When true, the context used for selection is always the first formula, whatever line the
     * caret is on.
     */
    private boolean mCurrentLineOnly;
    private LinkedList<Formula> mFormulas;
    /**
     * Entry i is line i's text length plus one, so summing the entries before i gives line i's
     * start offset.
     */
    private LinkedList<Integer> mLineLengths;
    
    public SelectionPane(boolean currentLineSelection, Formula... formulas) {
        mFormulas = new LinkedList<Formula>();
        // null if nothing
        mSelection = null;
        mCurrentLineOnly = currentLineSelection;
        mLineLengths = new LinkedList<Integer>();
        // Must run after mFormulas and mLineLengths exist, since it fills both.
        replaceFormulas(formulas);
        setFont(new Font("Courier New", Font.PLAIN, 18));
        setEditable(false);
        this.addMouseListener(new MouseInputAdapter() {
            public void mouseReleased(MouseEvent e) {
                proofPaneMouseReleased(e);
            }
        });
    }
    
    public SelectionPane(boolean currentLineSelection, LinkedList<Formula> formulas) {
        // The formulas are copied into mFormulas, so later changes to the caller's list do not
        // reach the pane.
        this(currentLineSelection, formulas.toArray(new Formula[0]));
    }
    
    public LinkedList<Formula> getFormulas() {
        return mFormulas;
    }

    /**
     * Returns the live internal list; edits made through it are not displayed until the next
     * redraw.
     */
    public LinkedList<Formula> replaceFormulas(Formula ... formulas) {
        mFormulas.clear();
        for(Formula f : formulas) {
            mFormulas.add(f);
        }
        updateFormulaDisplay();
        return mFormulas;
    }
    
    private LinkedList<Formula> dissectAnd(And a) {
        LinkedList<Formula> retVal = new LinkedList<Formula>();
        if(a.getFirstFormula() instanceof And) {
            retVal.addAll(dissectAnd((And)a.getFirstFormula()));
        } else {
            retVal.add(a.getFirstFormula());
        }
        if(a.getSecondFormula() instanceof And) {
            retVal.addAll(dissectAnd((And)a.getSecondFormula()));
        } else {
            retVal.add(a.getSecondFormula());
        }
        return retVal; 
    }
    
    public LinkedList<Formula> updateFormulas(Formula toRemove, Formula ... formulas) {
        // Only the first element equal to toRemove is removed; if none matches, the new formulas
        // are still appended.
        mFormulas.remove(toRemove);
        for(Formula f : formulas) {
            mFormulas.add(f);
        }
        updateFormulaDisplay();
        return mFormulas;
    }
    
    /**
     * An atomic formula is normalized and has oldF replaced inside it; if nothing inside was
     * replaced and it equals oldF, only the first such formula becomes newF. A binary formula has
     * its first operand set to newF if equal to oldF, otherwise its second. These operand changes
     * modify the objects mFormulas already holds.
     */
    public LinkedList<Formula> updateFormula(Formula oldF, Formula newF) {
        LinkedList<Formula> newList = new LinkedList<Formula>();
        boolean replaced = false;
        for(Formula f : mFormulas) {
            if(f instanceof AtomicFormula) {
                f.normalize();
                if(!f.replace(oldF, newF)) {
                    if(f.equals(oldF) && !replaced) {
                        f = newF;
                        replaced = true;
                    }
                }
            } else if(f instanceof BinaryFormula) {
                BinaryFormula bf = (BinaryFormula) f;
                if(bf.getFirstFormula().equals(oldF)) {
                    bf.setFirstFormula(newF);
                } else if(bf.getSecondFormula().equals(oldF)) {
                    bf.setSecondFormula(newF);
                }
            }
            newList.add(f);
        }
        // If newF is an And that took an atomic formula's place, it is shown as its two operands
        // on separate lines.
        checkList(newList);
        return replaceFormulas(newList.toArray(new Formula[0]));
    }
    
    /**
     * Splits only one level: for (A∧B)∧C the list gets A∧B then C, keeping operand order.
     */
    private void checkList(LinkedList<Formula> list) {
        LinkedList<Formula> temp = new LinkedList<Formula>();
        for(Formula f : list) {
            if(f instanceof And) {
                And a = (And) f;
                temp.add(a.getFirstFormula());
                temp.add(a.getSecondFormula());
            } else {
                temp.add(f);
            }
        }
        list.clear();
        list.addAll(temp);
    }
    
    private void updateFormulaDisplay() {
        // Clearing first leaves an empty pane and no lengths when mFormulas is empty, since then
        // no line is written.
        setText("");
        mLineLengths.clear();
        for(Formula f : mFormulas) {
            // The first formula resets the text and length list; each later one is appended after
            // a newline.
            if(f == mFormulas.getFirst()) {
                addLineReplace(f.toString());
            } else {
                addLine(f.toString());
            }
        }
    }
    
    public boolean isMultipleImplications() {
        int count = 0;
        for(Formula f : mFormulas) {
            if(f instanceof Implication) {
                count++;
            }
        }
        return count > 1;
    }

    public Object getSelection() {
        return mSelection;
    }

    public Object getSelectionContext() {
        if(mCurrentLineOnly) {
            return mFormulas.get(0);
        } else {
            // The caret must lie inside a tracked line, since an index of -1 makes get throw.
            return mFormulas.get(getCurrentLineIndex());
        }
    }

    public int getNumLines() {
        return mLineLengths.size();
    }

// EVENT HANDLERS
    protected void proofPaneMouseReleased(MouseEvent evt) {
        String selection;
        int start, end;
        
        // Other buttons return early and leave the previous mSelection in place.
        if(evt.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        selection = getSelectedText();
        mSelection = null;
        // A one-character selection counts only if it is a letter, so a lone operator or
        // parenthesis clears the selection.
        if(selection != null && (selection.length() != 1 || Character.isLetter(selection.charAt(0)))) {    
            start = getCustomSelectionStart(getLineContext());
            end = start + getSelectedText().length();
            if(start >= 0) {
                setSelection(getSelectionContext(), selection, start, end);
            }
            
            // retry with the selection wrapped in parentheses
            if(mSelection == null) {
                // Retry one character wider on each side: a selection "p∨q" at columns 3..6
                // becomes "(p∨q)" at 2..7.
                selection = "(" + selection + ")";
                start--;
                end++;
                if(start >= 0) {
                    setSelection(getSelectionContext(), selection, start, end);
                }
            }
        } else {
            // no final selection means nothing is selected for derivation
            mSelection = null;
        }
    }
    
    /**
     * A Formula context searches itself and any other context is cast to Term; the find result,
     * even null, replaces mSelection.
     */
    private void setSelection(Object context, String selection, int start, int end) {
        Object temp = null;
        
        if(context instanceof Formula) {
            temp = ((Formula)context).find(selection, start, end, 0 /*offset*/);
        } else {
            temp = ((Term)context).find(selection, start, end, 0, null);
        }
        mSelection = temp;
    }
        
    protected String getLineContext() {
        int offset=0, length;
        length = mLineLengths.get(getCurrentLineIndex());
        // The start offset of the caret's line is the sum of the stored lengths of all earlier
        // lines.
        for(int i=0; i<getCurrentLineIndex(); i++) {
            offset += mLineLengths.get(i);
        }
        try {
            return getText(offset, length);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public void addLine(String line) {
        // Every line after the first is preceded by a newline, so the stored length (text plus
        // one) is the distance from this line's start to the next line's start.
        setText(getText() + "\n" + line);
        mLineLengths.add(line.length() + 1 /*add 1 for carriage return*/);
    }
    
    public void addLineReplace(String line) {
        setText(line);
        mLineLengths.clear();
        mLineLengths.add(line.length() + 1 /*add 1 for carriage return*/);
    }
    
    /**
     * Drops the last length entry and rebuilds the text from every split line except the last;
     * mFormulas stays unchanged.
     */
    public void removeLine() {
        mLineLengths.removeLast();
        String[] lines = getText().split("\n");
        String newLines = "";
        for(int i=0; i<lines.length-1; i++) {
            if(i != 0) {
                newLines += "\n";
            }
            newLines += lines[i];
        }
        setText(newLines);
    }
    
    public int getCurrentLineIndex() {
        int index = getSelectionStart();
        int carets = 0;
        int currLength = 0;
        
        for(int i=0; i<mLineLengths.size(); i++) {
            currLength = mLineLengths.get(i);
            carets += currLength;
            if(carets > index) {
                return i;
            }
        }
                    
        return -1;
    }
    
    private int getCurrentLinePosition() {
        int index = super.getSelectionStart();
        if(mLineLengths.size() == 1) {
            // With a single line the offset already is the column.
            return index;
        }
        int carets = 0;
        int currLength = 0;
        
        for(int i=0; i<mLineLengths.size(); i++) {
            currLength = mLineLengths.get(i);
            carets += currLength;
            if(carets > index) {
                // Column is the offset minus this line's start: lengths [5,7] and offset 8 give
                // 8-5=3.
                return index - (carets - currLength);
            }
        }
                    
        return -1;
    }
    
    public int getCustomSelectionStart(String context) {
        int index = getCurrentLinePosition();
        
        // On multi-line panes, leading spaces, '=', '<' and '>' of the line are counted and
        // subtracted from the column: for the line " = p∧q" with the caret at column 3, three
        // characters are skipped, giving 0.
        if(mLineLengths.size() > 1 && context != null) {
            // skip leading separator characters of the line
            String[] ignore = {" ","=","<",">"};
            boolean foundStart = false;
            int removed = 0;
            while(!foundStart) {
                for(int j=0; j<ignore.length; j++) {
                    if(context.substring(0,1).equals(ignore[j])) {
                        context = context.substring(1, context.length());
                        removed++;
                        break;
                    } else if(j==ignore.length-1) {
                        foundStart = true;
                        break;
                    }
                }
            }

            index -= removed;
        }
        
        // A negative result, such as -1 for an unmatched caret, is returned as is; the mouse
        // handler searches only when start is non-negative.
        if(index < 0) {
            return index;
        }
        
        context = context.substring(0, index);
            
        return index;
    }

}// end class SelectionPane
