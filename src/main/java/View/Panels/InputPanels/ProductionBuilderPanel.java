/*
 * Builds productions for one left-hand side by clicking symbol buttons. Clicks append to the
 * current right-hand side, the | button closes it as an alternative, and the add button sends each
 * alternative to the controller as a separate production. Before each edit the builder pushes a
 * snapshot of its alternatives and current right-hand side onto a history stack, which the undo
 * button pops. On grammar changes the left-hand side choices, symbol buttons and list of existing
 * productions are rebuilt from the controller, and deleting parses a selected list entry back into
 * a left side and a symbol list.
 */
package View.Panels.InputPanels;

import Controller.ChangeListeners.GrammarChangeListener;
import Controller.Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProductionBuilderPanel extends JPanel implements GrammarChangeListener {

    private final Controller controller;

    private JComboBox<String> lhsSelector;
    private JPanel terminalPanel;
    private JPanel nonTerminalPanel;
    private JPanel specialPanel;

    /**
     * Snapshot of the builder used by undo; it holds the copies made in saveState, so later edits
     * to the live lists leave stored states unchanged.
     */
    private static class BuilderState {
        List<List<String>> alternatives;
        List<String> currentRHS;

        BuilderState(List<List<String>> alts, List<String> rhs) {
            this.alternatives = alts;
            this.currentRHS = rhs;
        }
    }
    /**
     * Newest snapshot on top: saveState pushes and undo pops, giving last-in, first-out order.
     */
    private final Deque<BuilderState> history = new ArrayDeque<>();

    private final DefaultListModel<String> productionListModel = new DefaultListModel<>();
    private final JList<String> productionList = new JList<>(productionListModel);

    /**
     * Symbols of the right-hand side being entered; the | button copies it into alternatives and
     * clears it.
     */
    private List<String> currentRHS = new ArrayList<>();
    /**
     * Closed right-hand sides waiting to be submitted together under the selected left side.
     */
    private List<List<String>> alternatives = new ArrayList<>();

    private final JLabel previewLabel = new JLabel(" ");

    public ProductionBuilderPanel(Controller controller) {
        this.controller = controller;
        controller.subscribeGrammarChange(this);

        setBorder(BorderFactory.createTitledBorder("Produktionen"));
        setLayout(new BorderLayout());

        JPanel center = new JPanel(new BorderLayout());
        center.add(buildLHSAndSymbolPalette(), BorderLayout.NORTH);
        center.add(new JScrollPane(productionList), BorderLayout.CENTER);

        add(center, BorderLayout.CENTER);
        add(buildBottomBar(), BorderLayout.SOUTH);
    }

    /**
     * Copies both the inner alternative lists and the current right-hand side, because undo
     * assigns snapshot lists directly to the live fields and shared lists would be changed by
     * later edits.
     */
    private void saveState() {
        List<List<String>> altsCopy = new ArrayList<>();
        for (List<String> alt : alternatives) {
            altsCopy.add(new ArrayList<>(alt));
        }
        List<String> rhsCopy = new ArrayList<>(currentRHS);
        history.push(new BuilderState(altsCopy, rhsCopy));
    }

    private JPanel buildLHSAndSymbolPalette() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel centerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;

        // LHS Selector Panel
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;

        // Create LHS selector with fixed size
        lhsSelector = new JComboBox<>();
        // Width fixed at 50 pixels and height taken from the combo box; the preview row reuses
        // this height so both parts of the first row line up.
        Dimension lhsSize = new Dimension(50, lhsSelector.getPreferredSize().height);

        JScrollPane lhsScroll = new JScrollPane(lhsSelector, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        lhsScroll.setBorder(null);
        lhsScroll.setPreferredSize(lhsSize);
        lhsScroll.setMaximumSize(lhsSize); // Ensure maximum size constraint
        lhsScroll.getHorizontalScrollBar().setUnitIncrement(10);
        lhsScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 5));

        JLabel arrowLabel = new JLabel("     → ");

        JPanel lhsRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));  // Zero horizontal gap
        lhsRowPanel.add(lhsScroll);
        lhsRowPanel.add(arrowLabel);

        centerPanel.add(lhsRowPanel, gbc);

        // Preview Label Panel
        JScrollPane rhsScroll = new JScrollPane(previewLabel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        rhsScroll.setBorder(null);
        rhsScroll.getHorizontalScrollBar().setUnitIncrement(20);
        rhsScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));

        // Set preferred height to match the LHS selector
        Dimension pref = rhsScroll.getPreferredSize();
        // Falls back to 200 pixels wide if no preferred size is reported.
        rhsScroll.setPreferredSize(new Dimension(pref != null ? pref.width : 200, lhsSize.height));

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        centerPanel.add(rhsScroll, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        // Non-Terminal Row
        gbc.gridy = 1;
        JLabel nonTerminalLabel = new JLabel("Non-Terminals:");
        gbc.gridx = 0;
        centerPanel.add(nonTerminalLabel, gbc);

        nonTerminalPanel = new JPanel();
        nonTerminalPanel.setLayout(new BoxLayout(nonTerminalPanel, BoxLayout.X_AXIS));
        JScrollPane nonTerminalScroll = new JScrollPane(nonTerminalPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        nonTerminalScroll.setBorder(null);
        nonTerminalScroll.setPreferredSize(new Dimension(0, 40));
        nonTerminalScroll.getHorizontalScrollBar().setUnitIncrement(20);
        nonTerminalScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        centerPanel.add(nonTerminalScroll, gbc);

        // Terminal Row
        gbc.gridy = 2;
        gbc.weightx = 0;
        JLabel terminalLabel = new JLabel("Terminals:");
        gbc.gridx = 0;
        centerPanel.add(terminalLabel, gbc);

        terminalPanel = new JPanel();
        terminalPanel.setLayout(new BoxLayout(terminalPanel, BoxLayout.X_AXIS));
        JScrollPane terminalScroll = new JScrollPane(terminalPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        terminalScroll.setBorder(null);
        terminalScroll.setPreferredSize(new Dimension(0, 40));
        terminalScroll.getHorizontalScrollBar().setUnitIncrement(20);
        terminalScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        centerPanel.add(terminalScroll, gbc);


        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.gridx = 0;

        specialPanel = new JPanel();
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        centerPanel.add(specialPanel, gbc);

        panel.add(centerPanel, BorderLayout.CENTER);
        // Called here because the three symbol panels exist only after the code above; it draws
        // the ε, | and ← buttons plus whatever symbols the controller already holds.
        updateSymbolPanels();
        updatePreview();
        return panel;
    }


    private void updateSymbolPanels() {
        // Clean and refresh terminal panel
        if (terminalPanel == null || nonTerminalPanel == null || specialPanel == null) {return;}
        // Buttons are rebuilt from scratch; each lambda captures its own symbol, and revalidate
        // plus repaint make Swing lay out and draw the new children.
        terminalPanel.removeAll();
        for (String t : controller.getTerminals()) {
            JButton b = new JButton(t);
            b.addActionListener(e -> addSymbol(t));
            terminalPanel.add(b);
        }
        terminalPanel.revalidate();
        terminalPanel.repaint();

        // Clean and refresh non-terminal panel
        nonTerminalPanel.removeAll();
        for (String nt : controller.getNonTerminals()) {
            JButton b = new JButton(nt);
            b.addActionListener(e -> addSymbol(nt));
            nonTerminalPanel.add(b);
        }
        nonTerminalPanel.revalidate();
        nonTerminalPanel.repaint();

        // Update special symbols (epsilon, |, undo)
        specialPanel.removeAll();
        JButton eps = new JButton("ε");
        eps.addActionListener(e -> addSymbol("ε"));
        specialPanel.add(eps);

        JButton alt = new JButton("|");
        alt.addActionListener(e -> addAlternative());
        specialPanel.add(alt);
        JButton undo = new JButton("←");
        undo.addActionListener(e -> undo());
        specialPanel.add(undo);

        specialPanel.revalidate();
        specialPanel.repaint();
    }


    private JPanel buildBottomBar() {
        JPanel bottom = new JPanel(new BorderLayout());


        JPanel buttonPanel = new JPanel(new BorderLayout());

        JButton deleteProd = new JButton("Produktion löschen");
        deleteProd.addActionListener(e -> deleteSelectedProduction());

        JButton addProd = new JButton("Produktion hinzufügen");
        addProd.addActionListener(e -> finalizeProduction());


        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));

        left.add(deleteProd);
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        right.add(addProd);

        buttonPanel.add(right, BorderLayout.WEST);
        buttonPanel.add(left, BorderLayout.EAST);
        bottom.add(buttonPanel, BorderLayout.SOUTH);

        return bottom;
    }

    /**
     * Keeps ε alone in a right-hand side: ε is accepted only into an empty one, and nothing may
     * follow a lone ε. With currentRHS [a], clicking ε warns and changes nothing; with [ε],
     * clicking b is refused as well. A snapshot is saved only when an edit actually happens, so
     * refused clicks add no undo step.
     */
    private void addSymbol(String symbol) {
        if (symbol.equals("ε")) {

            if (!currentRHS.isEmpty()) {
                JOptionPane.showMessageDialog(
                        this,
                        "ε darf nur alleine stehen.",
                        "Ungültige Eingabe",
                        JOptionPane.WARNING_MESSAGE
                );
                return;
            }
            saveState();
            currentRHS.add("ε");
            updatePreview();
            return;
        }

        if (currentRHS.size() == 1 && currentRHS.getFirst().equals("ε")) {
            JOptionPane.showMessageDialog(
                    this,
                    "Nach ε dürfen keine weiteren Symbole folgen.",
                    "Ungültige Eingabe",
                    JOptionPane.WARNING_MESSAGE
            );
            return;
        }

        saveState();
        currentRHS.add(symbol);
       updatePreview();
    }

    /**
     * An empty right-hand side is ignored, so | never creates an empty alternative; the copy keeps
     * the stored alternative apart from currentRHS, which is cleared next.
     */
    private void addAlternative() {
        if (!currentRHS.isEmpty()) {
            saveState();
            alternatives.add(new ArrayList<>(currentRHS));
            currentRHS.clear();
            updatePreview();
        }
    }

    /**
     * Restores the latest snapshot by adopting its lists; with an empty history the click does
     * nothing.
     */
    private void undo() {
        if (!history.isEmpty()) {
            BuilderState prev = history.pop();
            alternatives = prev.alternatives;
            currentRHS = prev.currentRHS;
            updatePreview();
        }
    }

    private void removeLastAlternative() {
        if (!alternatives.isEmpty()) {
            List<String> last = alternatives.removeLast();
            currentRHS = new ArrayList<>(last);
            updatePreview();
        }
    }
    /**
     * An unfinished right-hand side counts as the last alternative. Each alternative is sent on
     * its own with the selected left side, so alternatives [[a, B]] with currentRHS [ε] make two
     * addProduction calls. A rejection shows one dialog per failing alternative but does not stop
     * the loop, and both lists are cleared afterwards whatever the outcome.
     */
    private void finalizeProduction() {
        if (!currentRHS.isEmpty()) {
            alternatives.add(new ArrayList<>(currentRHS));
        }

        // getSelectedItem returns null when the selector has no entries; the value is passed to
        // the controller as it is.
        String lhs = (String) lhsSelector.getSelectedItem();
        for (List<String> rhs : alternatives) {
           boolean ok = controller.addProduction(lhs, rhs);
            if (!ok) {
                JOptionPane.showMessageDialog(
                        this,
                        "Ungültige Produktion.");
            }
        }

        currentRHS.clear();
        alternatives.clear();
        updatePreview();
    }

    /**
     * Joins symbols with spaces and alternatives with " | ", followed by the current right-hand
     * side: alternatives [[a, B], [ε]] and currentRHS [c] give "a B | ε | c", and an empty
     * currentRHS leaves a trailing separator.
     */
    private void updatePreview() {
        StringBuilder sb = new StringBuilder();
        for (List<String> alt : alternatives) {
            sb.append(String.join(" ", alt)).append(" | ");
        }
        sb.append(String.join(" ", currentRHS));
        previewLabel.setText(sb.toString());
    }

    private void deleteSelectedProduction() {
        String selected = productionList.getSelectedValue();
        if (selected == null) {
            JOptionPane.showMessageDialog(this, "Bitte eine Produktion auswählen.");
            return;
        }

        // Reverses the row format built in onGrammarChange: "S → a B" splits into "S" and " a B".
        // Text that contains the arrow more than once gives more than two parts and is ignored
        // without a message.
        String[] parts = selected.split("→");
        if (parts.length != 2) return;

        String lhs = parts[0].trim();
        String rhsString = parts[1].trim();
        // Splitting on runs of whitespace rebuilds the symbol list, here [a, B], from the
        // space-joined text; List.of makes it unmodifiable.
        List<String> rhs = List.of(rhsString.split("\\s+"));

        boolean ok = controller.deleteProduction(lhs, rhs);
        if (!ok) {
            JOptionPane.showMessageDialog(this, "Produktion konnte nicht gelöscht werden.");
        }

    }

    @Override
    public void onGrammarChange() {
        // The items are replaced wholesale, so the previous left-hand side selection is not
        // restored.
        lhsSelector.removeAllItems();
        controller.getNonTerminals().forEach(lhsSelector::addItem);
        productionListModel.clear();
        // Each right-hand side in a left side's set becomes its own row, in the "lhs → symbols"
        // format that deleteSelectedProduction parses back.
        controller.getProductions().forEach((lhs, rhsSet) -> {
            for (List<String> rhs : rhsSet) {
                productionListModel.addElement(lhs + " → " + String.join(" ", rhs));
            }
        });
        // Rebuilds the symbol buttons so they match the terminals and non-terminals after the
        // change.
        updateSymbolPanels();
    }
}
