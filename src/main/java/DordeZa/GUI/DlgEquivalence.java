/*
 * Lets the user pick, in a modal dialog, which of the two implications contained in an equivalence
 * to use. showDialog stores the equivalence, labels one radio button with an Implication built
 * from its first and second formulas in that order and the other with the reverse order, then
 * blocks until OK or Cancel hides the dialog. On OK the handler builds a new Implication from the
 * stored equivalence in the chosen order, so showDialog must have set mEquiv before OK can be
 * pressed. The caller checks the returned option and then reads getImplication.
 */
package DordeZa.GUI;

import DordeZa.Formulas.Equivalence;
import DordeZa.Formulas.Implication;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgEquivalence extends JDialog {
    /**
     * A JOptionPane option constant; it stays CLOSED_OPTION when the window is closed without a
     * button.
     */
    private int mResult;
    /**
     * Kept from showDialog so the OK handler can rebuild the chosen implication from it.
     */
    private Equivalence mEquiv;
    /**
     * Null until OK is pressed and reset to null at the start of each showDialog, so it stays null
     * after Cancel or a window close.
     */
    private Implication mImp;
    public DlgEquivalence(Frame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        mResult = JOptionPane.CLOSED_OPTION;
        mEquiv = null;
        mImp = null;
    }

    /**
     * Blocks until a button hides the dialog. The return value is OK_OPTION, CANCEL_OPTION, or
     * CLOSED_OPTION when the window is closed. getImplication holds the choice only after
     * OK_OPTION.
     */
    public int showDialog(Equivalence eq) {
        mEquiv = eq;
        mResult = JOptionPane.CLOSED_OPTION;
        // Clearing the previous answer here means a cancelled or closed dialog never hands back
        // the implication from an earlier call.
        mImp = null;
        lblEquiv.setText(eq.toString());
        // The button labels are only text; the Implication returned later is built again in
        // btnOKActionPerformed, in the same order as the selected label.
        btnImp1.setText(new Implication(eq.getFirstFormula(), eq.getSecondFormula()).toString());
        btnImp2.setText(new Implication(eq.getSecondFormula(), eq.getFirstFormula()).toString());

        // The radio selection is not reset before showing, so the option chosen in a previous call
        // stays selected when the dialog reopens.
        setVisible(true);
        return mResult;
    }

    public Implication getImplication() {
        return mImp;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnGroup = new ButtonGroup();
        btnOK = new JButton();
        btnCancel = new JButton();
        jLabel1 = new JLabel();
        lblEquiv = new JLabel();
        jLabel2 = new JLabel();
        btnImp1 = new JRadioButton();
        btnImp2 = new JRadioButton();

        // Closing through the frame runs neither button handler, so mResult keeps CLOSED_OPTION
        // and mImp stays null.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Apply Equivalence");

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jLabel1.setText("You have selected the following equivalence:");

        lblEquiv.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
        lblEquiv.setForeground(new Color(153, 0, 0));
        lblEquiv.setHorizontalAlignment(SwingConstants.CENTER);
        lblEquiv.setText("jLabel2");

        jLabel2.setText("Select which implication you wish to use:");

        // Grouping the two radio buttons keeps exactly one selected; btnImp1 starts selected,
        // which the OK handler relies on when it treats anything else as btnImp2.
        btnGroup.add(btnImp1);
        btnImp1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        btnImp1.setForeground(new Color(0, 102, 0));
        btnImp1.setSelected(true);
        btnImp1.setText("jRadioButton1");
        btnImp1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnImp1.setMargin(new Insets(0, 0, 0, 0));

        btnGroup.add(btnImp2);
        btnImp2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
        btnImp2.setForeground(new Color(0, 102, 0));
        btnImp2.setText("jRadioButton2");
        btnImp2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnImp2.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(btnCancel, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnOK))
                    .add(jLabel1)
                    .add(lblEquiv, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                    .add(jLabel2)
                    .add(btnImp1)
                    .add(btnImp2))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblEquiv, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImp1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImp2)
                .add(19, 19, 19)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnOK)
                    .add(btnCancel))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        // Builds a fresh Implication from mEquiv in the order matching the selected button: first
        // then second formula for btnImp1, second then first otherwise.
        if (btnImp1.isSelected())
            mImp = new Implication(mEquiv.getFirstFormula(), mEquiv.getSecondFormula());
        else
            mImp = new Implication(mEquiv.getSecondFormula(), mEquiv.getFirstFormula());
        mResult = JOptionPane.OK_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnOKActionPerformed

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Cancel leaves mImp as showDialog cleared it, null.
        mResult = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup btnGroup;
    private JRadioButton btnImp1;
    private JRadioButton btnImp2;
    private JButton btnCancel;
    private JButton btnOK;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel lblEquiv;
    // End of variables declaration//GEN-END:variables

}
