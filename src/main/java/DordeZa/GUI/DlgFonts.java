package DordeZa.GUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * This is a custom dialog window for selecting the current
 * font for the application
 *
 * @see Frame
 */
public class DlgFonts extends JDialog {

   /** Result of the dialog such as OK or Cancel */
   private int mDlgResult;

   /** Selected font */
   private Font mFont;

   /** Map of integers to correct Font styles */
   private HashMap<Integer, Integer> mStyles;


   /**
    * Constructor
    */
   public DlgFonts(Frame parent) {
      // Modal, so the setVisible(true) in showDialog blocks until an OK or Cancel handler hides
      // the dialog.
      super(parent, true);

      // Initialize the dialog components
      initComponents();

      // Initialize member variables
      mDlgResult = JOptionPane.CLOSED_OPTION;

      // Keys are the row indexes of the style list built in initFields. "Plain", "Bold" and
      // "Italic" must stay in that order to map to Font.PLAIN, Font.BOLD and Font.ITALIC.
      mStyles = new HashMap<Integer, Integer>();
      mStyles.put(0, Font.PLAIN);
      mStyles.put(1, Font.BOLD);
      mStyles.put(2, Font.ITALIC);

   }//end constructor


   /**
    * Launches the font dialog and returns the
    * user's response
    */
   public int showDialog(Font f) {

      // Update the current font
      mFont = f;
      mDlgResult = JOptionPane.CLOSED_OPTION;

      // Update the list fields
      initFields();

      // Init the font for this dialog
      initFont();

      // Show the dialog
      setVisible(true);

      // Return success value of dialog
      return mDlgResult;
   }//end showDialog()


   /**
    * Returns the font chosen in the dialog
    */
   public Font getChosenFont() {
      return mFont;
   }


   /**
    * Initializes the list fields for user selection of
    * valid names, styles, and sizes
    */
   private void initFields() {
      // Permitted font sizes
      LinkedList<Integer> sizeList = new LinkedList<Integer>();

      // Only sizes 1 to 20 are offered. A current font size outside that range has no row for
      // initFont to select.
      for ( int i=1; i<=20; i++ )
         sizeList.add(new Integer(i));

      // Items are Integer objects, so size selection and lookup compare Integer values.
      listSizes.setListData(sizeList.toArray());

      // Permitted font styles
      LinkedList<String> styleList = new LinkedList<String>();

      // Row order matters. initFont selects the style row by the Font style value, and mStyles
      // maps row indexes back to styles.
      styleList.add("Plain");
      styleList.add("Bold");
      styleList.add("Italic");

      listStyles.setListData(styleList.toArray());

      // Permitted font names
      LinkedList<String> nameList = new LinkedList<String>();

      // Update with the names
      for ( Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts() ) {
         // Anything from the first dot onward is dropped, so "Serif.bold" is listed as "Serif". A
         // name that starts with a dot (indexOf is 0) is kept whole. Several faces can reduce to
         // the same name, so the list may hold repeats.
         if ( f.getName().indexOf(".") > 0 )
            nameList.add(f.getName().substring(0, f.getName().indexOf(".")));
         else
            nameList.add(f.getName());

      }//end for

      // The list is refilled on every showDialog, so fonts installed since the last call are
      // picked up.
      listNames.setListData(nameList.toArray());

   }//end initFields()


   /**
    * Initializes the dialog with the currently
    * selected font, if possible and preview it
    */
   private void initFont() {
      // Font settings
      String name = "";
      // Placeholders only. Both branches below overwrite all three values.
      int size = 0;
      int style = 0;

      // Capture the existing font name, style, and size
      if ( mFont != null ) {
         name = mFont.getName();
         size = mFont.getSize();
         style = mFont.getStyle();
      }
      else {
         // With no font given, the look-and-feel label font is used. mFont must be non-null before
         // the selections below, because every list listener reads the style, size or name from
         // it.
         mFont = (Font) UIManager.getDefaults().get("Label.font");

         name = mFont.getName();
         size = mFont.getSize();
         style = mFont.getStyle();
      }

      // Set the original values in the dialog
      listNames.setSelectedValue(name, true);
      // The style value is used directly as a row index. This relies on Font.PLAIN, BOLD and
      // ITALIC being 0, 1 and 2. Each of these three selections fires its list listener, which
      // rebuilds mFont through updatePreview. Name is applied first, then style, then size, and
      // each step keeps the other two from the mFont built by the step before.
      listStyles.setSelectedIndex(style);
      listSizes.setSelectedValue(new Integer(size), true);

   }//end initFont()


   /**
    * Represents the currently selected font and preview
    *
    * @param name Name of the font to apply
    * @param style Style of the font to apply
    * @param size Size of the font to apply
    */
   private void updatePreview(String name, int style, int size) {
      // Construct a new font
      mFont = new Font(name, style, size);

      // Preview the font
      lblPreview.setFont(mFont);

   }//end updatePreview()


   /** This method is called from within the constructor to
    * initialize the form.
    */
    //GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        listNames = new JList();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        listStyles = new JList();
        jScrollPane3 = new JScrollPane();
        listSizes = new JList();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jPanel2 = new JPanel();
        lblPreview = new JLabel();
        btnCancel = new JButton();
        btnOK = new JButton();

        // Closing through the window frame runs neither button handler. showDialog then returns
        // the CLOSED_OPTION it set.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Font Properties"));
        listNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listNames.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listNamesValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(listNames);

        jLabel1.setText("Name:");

        listStyles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listStyles.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listStylesValueChanged(evt);
            }
        });

        jScrollPane2.setViewportView(listStyles);

        listSizes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listSizes.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listSizesValueChanged(evt);
            }
        });

        jScrollPane3.setViewportView(listSizes);

        jLabel2.setText("Style:");

        jLabel3.setText("Size:");

        jPanel2.setBorder(BorderFactory.createTitledBorder("Preview"));
        lblPreview.setHorizontalAlignment(SwingConstants.CENTER);
        // Sample text for the preview label, rendered in the font being chosen.
        lblPreview.setText("Q&R = Q <=> Q < R");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblPreview, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(lblPreview, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel1)
                                .add(144, 144, 144)))
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jLabel2)
                                .add(105, 105, 105)))
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel3)
                            .add(GroupLayout.TRAILING, jScrollPane3, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(jLabel3))
                .add(5, 5, 5)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane2, 0, 101, Short.MAX_VALUE)
                    .add(jScrollPane3, 0, 101, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                .add(24, 24, 24)
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(13, 13, 13))
        );

        btnCancel.setText("Cancel");
        btnCancel.setMaximumSize(new Dimension(85, 25));
        btnCancel.setMinimumSize(new Dimension(85, 25));
        btnCancel.setPreferredSize(new Dimension(85, 25));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnOK.setText("OK");
        btnOK.setMaximumSize(new Dimension(85, 25));
        btnOK.setMinimumSize(new Dimension(85, 25));
        btnOK.setPreferredSize(new Dimension(85, 25));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(btnOK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnOK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pack();
    }
    //GEN-END:initComponents


   /**
    * Notifies when a name has changed
    */
   private void listNamesValueChanged(ListSelectionEvent evt) {
      // Single selection mode, so at most one name is returned.
      String name = (String) listNames.getSelectedValue();
      // A cleared selection, as when the lists are refilled, changes nothing.
      if (name == null) return;

      // Only the name changes. Style and size are carried over from the font built last.
      updatePreview(name, mFont.getStyle(), mFont.getSize());

   }//end listNamesValueChanged()


   /**
    * Notifies when a style has changed
    */
   private void listStylesValueChanged(ListSelectionEvent evt) {
      // Converts the selected row index to a Font style constant through mStyles.
      if (listStyles.getSelectedIndex() < 0) return;
      int style = mStyles.get(listStyles.getSelectedIndex());

      updatePreview(mFont.getName(), style, mFont.getSize());

   }//end listStylesValueChanged()


   /**
    * Notifies when a size has changed
    */
   private void listSizesValueChanged(ListSelectionEvent evt) {
      Integer i = (Integer) listSizes.getSelectedValue();
      if (i == null) return;

      // Only the size changes. Name and style are carried over from the font built last.
      updatePreview(mFont.getName(), mFont.getStyle(), i.intValue());

   }//end listSizesValueChanged()


   /**
    * Notifies when the cancel button has been pressed
    */
   private void btnCancelActionPerformed(ActionEvent evt) {
      // Hiding the modal dialog lets showDialog return this result. mFont still holds the last
      // previewed font.
      mDlgResult = JOptionPane.CANCEL_OPTION;
      setVisible(false);

   }//end btnCancelActionPerformed()


   /**
    * Notifies when the OK button has been pressed
    */
   private void btnOKActionPerformed(ActionEvent evt) {
      // Hiding the modal dialog lets showDialog return this result. The chosen font is the one
      // left in mFont.
      mDlgResult = JOptionPane.OK_OPTION;
      setVisible(false);

   }//end btnOKActionPerformed()

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancel;
    private JButton btnOK;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JLabel lblPreview;
    private JList listNames;
    private JList listSizes;
    private JList listStyles;
    // End of variables declaration//GEN-END:variables

}//end DlgFonts()
