/*
 * Asks, in a modal dialog, whether a rule should be rewritten left to right or right to left.
 * showDialog resets the stored answer, fills the rule and selection labels, preselects left to
 * right and blocks in setVisible until OK or Cancel hides the dialog. The two button handlers
 * write mDirection and mResult before hiding, and showDialog then returns mResult; the caller
 * reads getChosenDirection afterwards. Because the fields are reset on every showDialog, one
 * instance can be reused for many questions.
 */
package DordeZa.GUI;

import DordeZa.Operations.AssociativeOp;
import DordeZa.Rules.Direction;
import DordeZa.Rules.Rule;
import DordeZa.Terms.Term;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Asks the user in which direction a rule should be applied when the shown
 * rule can be applied to the selection in both directions. It displays the
 * rule and the selected subexpression, then queries the user for either
 * right to left or left to right.
 */
public class DlgDirection extends JDialog {
    /**
     * Stays AMBIGUOUS unless OK was pressed; OK sets it to one of the two concrete directions.
     */
    private Direction mDirection;
    /**
     * Holds a JOptionPane option constant, so callers can compare the return of showDialog with
     * OK_OPTION as they would for a standard option pane.
     */
    private int mResult;
    public DlgDirection(Frame parent) {
        super(parent, true);
        initComponents();
      // A null argument centres the dialog on the screen rather than over the parent frame.
      setLocationRelativeTo(null);
      mDirection = Direction.AMBIGUOUS;
      mResult = JOptionPane.CLOSED_OPTION;
      // The constructor only builds the dialog; it is first shown, and blocks, in showDialog.
      setVisible(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        rbRtoL = new JRadioButton();
        rbLtoR = new JRadioButton();
        btnCancel = new JButton();
        btnOK = new JButton();
        jLabel1 = new JLabel();
        lblRule = new JLabel();
        jLabel2 = new JLabel();
        lblSelection = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();

        // Closing through the window frame sets neither field, so mResult keeps the CLOSED_OPTION
        // that showDialog set.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Proof Direction");
        setModal(true);
        setResizable(false);

        // Both radio buttons share one group, so selecting one clears the other; with left to
        // right preselected exactly one is always on, which btnOKActionPerformed relies on.
        buttonGroup.add(rbRtoL);
        rbRtoL.setText("Right to left");

        buttonGroup.add(rbLtoR);
        rbLtoR.setSelected(true);
        rbLtoR.setText("Left to right");

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jLabel1.setText("The rule:");

        lblRule.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblRule.setForeground(new Color(153, 0, 0));
        lblRule.setHorizontalAlignment(SwingConstants.CENTER);
        lblRule.setText("Rule");

        jLabel2.setText("can be applied to the selection:");

        lblSelection.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblSelection.setForeground(new Color(0, 102, 0));
        lblSelection.setHorizontalAlignment(SwingConstants.CENTER);
        lblSelection.setText("Selection");

        jLabel4.setText("in both directions.");

        jLabel5.setText("Please specify the direction:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rbRtoL)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(btnOK, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancel))
                    .add(lblRule, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                    .add(jLabel2)
                    .add(lblSelection, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                    .add(jLabel4)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(rbLtoR)
                            .add(jLabel5))
                        .add(39, 39, 39)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblRule, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .add(16, 16, 16)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSelection, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                .add(rbLtoR)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbRtoL)
                .add(16, 16, 16)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancel)
                    .add(btnOK))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
      // Cancel leaves the direction AMBIGUOUS, matching the state after a window close.
      mDirection = Direction.AMBIGUOUS;
      mResult = JOptionPane.CANCEL_OPTION;
      setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
      // Anything other than left to right is taken as right to left; the button group guarantees
      // one of the two is selected.
      if (rbLtoR.isSelected())
        mDirection = Direction.LEFT_TO_RIGHT;
      else
        mDirection = Direction.RIGHT_TO_LEFT;
      
      // mResult is set before hiding because hiding is what lets the blocked showDialog call
      // return and read it.
      mResult = JOptionPane.OK_OPTION;
      setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    /**
     * Blocks until a button hides the modal dialog. It returns OK_OPTION, CANCEL_OPTION, or
     * CLOSED_OPTION when the window is closed. Read getChosenDirection only after OK_OPTION.
     */
    public int showDialog(Rule rule, Object selection) {
      // Both fields are reset first so that a window close, which runs no handler, reports
      // CLOSED_OPTION and AMBIGUOUS instead of the previous call's answer.
      mDirection = Direction.AMBIGUOUS;
      mResult = JOptionPane.CLOSED_OPTION;
      lblRule.setText(rule.toString());
      setSelectionLabelText(selection);
      // Left to right is preselected on every call, whatever the user picked last time.
      rbLtoR.setSelected(true);
      // Blocks here, as the dialog is modal, until a button handler or the window close hides it.
      setVisible(true);
      return mResult;
    }

    private void setSelectionLabelText(Object selection) {
        // For an AssociativeOp selection the label shows the term returned by getTermFromRange
        // instead of the operation's own text; any other selection is shown through toString,
        // which needs a non-null selection.
        if (selection instanceof AssociativeOp) {
            Term t = ((AssociativeOp)selection).getTermFromRange();
            lblSelection.setText(t.toString());
        } else
            lblSelection.setText(selection.toString());
    }

    /**
     * Meaningful only after showDialog returned OK_OPTION; otherwise it returns AMBIGUOUS.
     */
    public Direction getChosenDirection() {
      return mDirection;
    }

    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup buttonGroup;
    private JButton btnCancel;
    private JButton btnOK;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel lblRule;
    private JLabel lblSelection;
    private JRadioButton rbLtoR;
    private JRadioButton rbRtoL;
    // End of variables declaration//GEN-END:variables

}
