/*
 * Hosts the context-free grammar input step. It lays out four editor panels in nested split panes,
 * puts an import, export and reset bar above them and a back and next bar below, and keeps the
 * next button in step with the grammar's validity. It subscribes to grammar and algorithm changes
 * on the controller, and both notifications rerun the same validation, so the label and button
 * follow the latest grammar and the chosen algorithm. Import, export and reset are delegated to
 * the controller; this panel only asks for confirmation or reports success and failure in dialogs.
 */
package View.Panels.InputPanels;

import Controller.ChangeListeners.AlgorithmChangeListener;
import Controller.ChangeListeners.GrammarChangeListener;
import Controller.Controller;

import Models.Navigation.AlgorithmType;

import Utils.FileChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.nio.file.Path;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class CFGInputPanel extends JPanel implements GrammarChangeListener, AlgorithmChangeListener {
    private final Controller controller;


    private final JButton nextButton = new JButton("Weiter");
    private final JButton backButton = new JButton("Zurück");
    private final JLabel validationLabel = new JLabel(" ");


    public CFGInputPanel(Controller controller) {
        this.controller = controller;
        controller.subscribeGrammarChange(this);
        controller.subscribeAlgorithmChange(this);

        // Setup layout
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Kontextfreie Grammatik eingeben:"));

        // Create and add the editor panels
        TerminalEditorPanel terminalPanel = new TerminalEditorPanel(controller);
        NonTerminalEditorPanel nonTerminalPanel = new NonTerminalEditorPanel(controller);
        StartSymbolEditorPanel startSymbolPanel = new StartSymbolEditorPanel(controller);
        ProductionBuilderPanel productionPanel = new ProductionBuilderPanel(controller);
        // Create left split pane for terminal + non-terminal
        JSplitPane leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, nonTerminalPanel, terminalPanel);
        // Non-terminals sit above terminals in the left column, and both share extra height
        // equally.
        leftSplit.setResizeWeight(0.5); // Split evenly

        // Create right split pane for start symbol + production builder
        JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, startSymbolPanel, productionPanel);
        rightSplit.setResizeWeight(0.1); // Start symbol gets 10% of extra height

        // Create main horizontal split pane
        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplit, rightSplit);

        // Add to main panel
        add(mainSplit, BorderLayout.CENTER);
        // buildNavigationBar also adds the import, export and reset bar to this panel's NORTH
        // region as a side effect, so it relies on the BorderLayout set above.
        add(buildNavigationBar(), BorderLayout.SOUTH);
        // Runs validation once so the label and the next button match the grammar that exists at
        // construction, before any change notification arrives.
        updateValidationState();
    }

    private JPanel buildNavigationBar() {
        JPanel nav = new JPanel(new BorderLayout());

        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
        left.add(backButton);

        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        right.add(validationLabel);
        right.add(nextButton);

        // Import/Export buttons
        JButton importBtn = new JButton("Import KFG");
        JButton exportBtn = new JButton("Export KFG");
        JButton resetBtn = new JButton("Reset KFG");

        importBtn.addActionListener(e -> importCFG());
        exportBtn.addActionListener(e -> exportCFG());

        // Only YES_OPTION reaches resetCFG; choosing No or closing the dialog leaves the grammar
        // untouched.
        resetBtn.addActionListener(e -> {
            int result = JOptionPane.showConfirmDialog(
                    this,
                    "Möchten Sie die Grammatik wirklich zurücksetzen? Alle ungespeicherten Änderungen gehen verloren.",
                    "KFG Zurücksetzen",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
            );

            if (result == JOptionPane.YES_OPTION) {
                controller.resetCFG();
            }
        });

        // top bar

        JPanel topBar = new JPanel(new BorderLayout());

        JPanel topLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topLeft.add(importBtn);
        topLeft.add(exportBtn);

        JPanel topRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        topRight.add(resetBtn);

        topBar.add(topLeft, BorderLayout.WEST);
        topBar.add(topRight, BorderLayout.EAST);

        add(topBar, BorderLayout.NORTH);

        nav.add(left, BorderLayout.WEST);
        nav.add(right, BorderLayout.EAST);

        // Back and next only signal the controller, which does the navigation; whether next can be
        // clicked is decided in updateValidationState.
        backButton.addActionListener(e -> controller.goBack());
        nextButton.addActionListener(e -> controller.mainInputFinished());

        return nav;
    }

    /**
     * Lets the user pick a file and loads the grammar from it through the controller. A null path
     * ends the call without a message, and any exception is caught and its message shown in a
     * dialog instead of reaching the Swing event thread.
     */
    private void importCFG() {
        Path path = FileChooser.chooseOpenPath(this);
        if (path == null) return;

        try {
            controller.loadCFG(path);
            JOptionPane.showMessageDialog(this, "CFG erfolgreich importiert.");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Fehler beim Import: " + ex.getMessage());
        }
    }

    /**
     * Suggests grammar.json as the file name and saves the current grammar through the controller,
     * reporting either success or the exception message in a dialog.
     */
    private void exportCFG() {
        Path path = FileChooser.chooseSavePath(this, "grammar.json");
        if (path == null) return;

        try {
            controller.saveCFG(path);
            JOptionPane.showMessageDialog(this, "CFG erfolgreich exportiert.");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Fehler beim Export: " + ex.getMessage());
        }
    }
    @Override
    public void onGrammarChange()  { updateValidationState(); }

    @Override
    public void onAlgorithmChange(AlgorithmType algorithmType) { updateValidationState(); }


    /**
     * Validation errors take priority: an error shows the message with a cross and disables next.
     * Only a valid grammar enables next, and when the current algorithm is LEFT_RECURSION the
     * controller's warning check may replace the success text with a warning while next stays
     * enabled. For example, a valid grammar with a warning under LEFT_RECURSION shows the warning
     * text but can still be continued.
     */
    private void updateValidationState() {
        Optional<String> error = controller.validateGrammar();
        if (error.isPresent()) {
            validationLabel.setText("❌ " + error.get());
            nextButton.setEnabled(false);
        } else {
            validationLabel.setText("✔ Grammatik gültig");
            nextButton.setEnabled(true);
            if (controller.getCurrentAlgorithm() == AlgorithmType.LEFT_RECURSION) {
                Optional<String> warning = controller.warnGrammar();
                if (warning.isPresent()) {
                    validationLabel.setText("⚠ " + warning.get());
                }else validationLabel.setText("✔ Grammatik gültig");
            }
        }
    }

}
