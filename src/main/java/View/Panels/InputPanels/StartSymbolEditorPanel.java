/*
 * Lets the user pick the grammar's start symbol from the current nonterminals, set it or clear it
 * through the controller, and see the symbol now in force. The constructor registers the panel for
 * grammar changes and builds a two-row bar. The button handlers never touch the labels or the
 * combo. Both the shown symbol and the choice list change only in onGrammarChange, which reads
 * them fresh from the controller, so the panel keeps no grammar state of its own.
 */
package View.Panels.InputPanels;

import Controller.ChangeListeners.GrammarChangeListener;
import Controller.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StartSymbolEditorPanel extends JPanel implements GrammarChangeListener {
    private final Controller controller;

    private JComboBox<String> startSelector;
    private JButton setStartButton;

    private final JLabel startSymbolTextLabel = new JLabel("Startsymbol:");
    /**
     * Starts as a dash with a leading space, the same text onGrammarChange uses when no start
     * symbol is set, so the empty state looks the same before and after the first grammar change.
     */
    private final JLabel startSymbolValueLabel = new JLabel(" –");
    private JButton removeStartButton;

    public StartSymbolEditorPanel(Controller controller) {
        this.controller = controller;
        controller.subscribeGrammarChange(this);

        setBorder(BorderFactory.createTitledBorder("Startsymbol"));
        setLayout(new BorderLayout());
        add(buildStartSymbolBar(), BorderLayout.NORTH);
    }

    private JPanel buildStartSymbolBar() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;

        // Startsymbol-Auswahlzeile
        startSelector = new JComboBox<>();
        // Fills the choices once from the nonterminals known at construction; later changes arrive
        // through onGrammarChange.
        controller.getNonTerminals().forEach(startSelector::addItem);
        // Width 0 with the combo's own height: the layout supplies the width, since fill
        // HORIZONTAL with weightx 1 stretches the cell, while the height stays at one combo row so
        // the scroll pane adds no vertical room.
        Dimension startSize = new Dimension(0, startSelector.getPreferredSize().height);

        // ScrollPane for JComboBox
        JScrollPane startScroll = new JScrollPane(startSelector,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        startScroll.setBorder(null);
        startScroll.setPreferredSize(startSize);
        startScroll.setMinimumSize(startSize);
        startScroll.setMaximumSize(startSize);
        // When the combo is wider than its cell, a thin 5 pixel horizontal bar lets it scroll
        // sideways in 10 pixel steps instead of widening the whole panel.
        startScroll.getHorizontalScrollBar().setUnitIncrement(10);
        startScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 5));

        // ScrollPane for Label
        JScrollPane startValueScroll = new JScrollPane(startSymbolValueLabel,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        startValueScroll.setBorder(null);
        startValueScroll.setPreferredSize(startSize);
        startValueScroll.setMinimumSize(startSize);
        startValueScroll.setMaximumSize(startSize);
        // Same setup for the shown start symbol, so a long name scrolls rather than widening the
        // panel, here with a 10 pixel bar and 20 pixel steps.
        startValueScroll.getHorizontalScrollBar().setUnitIncrement(20);
        startValueScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));

        // Buttons
        setStartButton = new JButton("Startsymbol setzen");
        removeStartButton = new JButton("Startsymbol entfernen");

        // Get preferred sizes of both buttons
        Dimension d1 = setStartButton.getPreferredSize();
        Dimension d2 = removeStartButton.getPreferredSize();

        // Compute maximum width and height
        int maxWidth = Math.max(d1.width, d2.width);
        int maxHeight = Math.max(d1.height, d2.height);

        // Create uniform dimension
        Dimension sameSize = new Dimension(maxWidth, maxHeight);

        // Apply to both buttons
        setStartButton.setPreferredSize(sameSize);
        setStartButton.setMinimumSize(sameSize);
        setStartButton.setMaximumSize(sameSize);

        removeStartButton.setPreferredSize(sameSize);
        removeStartButton.setMinimumSize(sameSize);
        removeStartButton.setMaximumSize(sameSize);


        setStartButton.addActionListener(e -> {
            // getSelectedItem is null when the combo is empty, in which case the click does
            // nothing.
            String selected = (String) startSelector.getSelectedItem();
            if (selected != null) {
                // A false result from the controller is reported in a dialog; the value label is
                // left for onGrammarChange to update.
                boolean ok = controller.setStartSymbol(selected);
                if (!ok) JOptionPane.showMessageDialog(this, "Startsymbol konnte nicht gesetzt werden.");
            }
        });

        removeStartButton.addActionListener(e -> {
            boolean ok = controller.clearStartSymbol();
            if (!ok) JOptionPane.showMessageDialog(this, "Startsymbol konnte nicht gelöscht werden.");
        });

        // Layout Row 1
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel("Startsymbol wählen:"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(startScroll, gbc);
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(setStartButton, gbc);

        // Layout Row 2
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(startSymbolTextLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(startValueScroll, gbc);
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(removeStartButton, gbc);

        return panel;
    }

    @Override
    public void onGrammarChange() {
        // Relies on startSelector, which exists only once buildStartSymbolBar has run in the
        // constructor.
        if(controller.getStartSymbol() != null) {
            startSymbolValueLabel.setText(" " + controller.getStartSymbol());
        } else {
            startSymbolValueLabel.setText(" –");
        }
        // The choice list is rebuilt from scratch so that removed nonterminals disappear; the
        // previous selection is not kept across the rebuild.
        startSelector.removeAllItems();
        controller.getNonTerminals().forEach(startSelector::addItem);
    }
}
