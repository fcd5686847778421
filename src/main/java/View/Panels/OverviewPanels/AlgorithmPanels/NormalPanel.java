/*
 * Hosts one step-by-step run of left recursion removal, left factoring, FIRST sets or FOLLOW sets.
 * A navigation bar and the step description sit on top, with the pseudo code and the current
 * intermediate result below. setSteps loads the computed steps and shows the first one. After
 * that, each onStepIndexChange shows the step at that index and highlights the pseudo-code line
 * matched from the step title. The algorithm type is read from the controller both at construction
 * and on every step change, so both reads must see the same algorithm.
 */
package View.Panels.OverviewPanels.AlgorithmPanels;

import Controller.ChangeListeners.StepIndexChangeListener;
import Controller.Controller;

import Models.Algorithms.AlgorithmStep;
import Models.Navigation.AlgorithmType;

import View.Panels.OverviewPanels.PseudoCodePanels.PseudoCodePanel;
import View.Panels.OverviewPanels.PseudoCodePanels.PseudoCodePanelFactory;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import lombok.Getter;

public class NormalPanel extends JPanel implements StepIndexChangeListener {
    // Controller
    private final Controller controller;

    // Navigation panel with next/prev buttons
    private final NavigationPanel navigationPanel;

    // Description of each Algorithm Step
    private final PartsPanel descriptionPanel;

    // Pseudo Code for Algorithm
    private final PseudoCodePanel pseudoCodePanel;

    // Snapshot Panel (changes per algorithm)
    private final PartsPanel snapshotPanel;


    /**
     * Stays null until setSteps runs; after that it is never null, because setSteps replaces null
     * with an empty list.
     */
    @Getter
    private List<AlgorithmStep> steps = null;

    public NormalPanel(Controller controller) {
        this.controller = controller;
        setLayout(new BorderLayout(8, 8));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // Navigation
        navigationPanel = new NavigationPanel(controller);
        controller.subscribeStepIndexChange(navigationPanel);
        add(navigationPanel, BorderLayout.NORTH);

        // Top: navigation above description
        descriptionPanel = new PartsPanel();
        descriptionPanel.setBorder(BorderFactory.createTitledBorder("Schritt-Erklärung:"));

        JSplitPane topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, navigationPanel, descriptionPanel);

        PseudoCodePanelFactory pseudoCodePanelFactory = new PseudoCodePanelFactory();
        // The pseudo code shown is fixed by the algorithm selected at construction time.
        pseudoCodePanel = pseudoCodePanelFactory.createPanel(controller.getCurrentAlgorithm());

        snapshotPanel = new PartsPanel();
        // The snapshot title names what the snapshot holds for the selected algorithm (sets, table
        // or grammar), with a generic title for any other type.
        if(controller.getCurrentAlgorithm() == AlgorithmType.FIRST_SETS
                || controller.getCurrentAlgorithm() == AlgorithmType.FOLLOW_SETS) {
            snapshotPanel.setBorder(BorderFactory.createTitledBorder("Aktuelle Mengen:"));
        } else if(controller.getCurrentAlgorithm() == AlgorithmType.PARSING_TABLE){
            snapshotPanel.setBorder(BorderFactory.createTitledBorder("Aktuelle Tabelle:"));
        } else if(controller.getCurrentAlgorithm() == AlgorithmType.LEFT_RECURSION
                || controller.getCurrentAlgorithm() == AlgorithmType.LEFT_FACTORING){
            snapshotPanel.setBorder(BorderFactory.createTitledBorder("Aktuelle Grammatik:"));
        } else {
            snapshotPanel.setBorder(BorderFactory.createTitledBorder("Aktueller Snapshot:"));
        }

        JSplitPane bottomSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pseudoCodePanel, snapshotPanel);

        JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSplit, bottomSplit);

        // Proportional divider positions are computed from the split pane's current size, so they
        // are applied after layout has sized the panes; 0.35 gives the top area about a third of
        // the height.
        SwingUtilities.invokeLater(() -> {
            mainSplit.setDividerLocation(0.35); // Top:Bottom
            bottomSplit.setDividerLocation(0.50);   // Pseudo code : Snapshot
        });

        add(mainSplit, BorderLayout.CENTER);
    }

    public void setSteps(List<AlgorithmStep> steps) {
        this.steps = (steps == null) ? Collections.emptyList() : steps;
        if(!this.steps.isEmpty()) {
            navigationPanel.setSteps(this.steps.stream()
                    .map(AlgorithmStep::getTitle)
                    .toList());
            descriptionPanel.setContent(this.steps.getFirst().getDescription());
            snapshotPanel.setContent(this.steps.getFirst().getSnapshot());
            pseudoCodePanel.setActiveStep(0);
        } else {
            // An empty result still resets navigation and fills both panels with placeholder text.
            navigationPanel.setSteps(Collections.emptyList());
            descriptionPanel.setContent("Keine Beschreibung verfügbar.");
            snapshotPanel.setContent("Kein Snapshot verfügbar.");
            pseudoCodePanel.setActiveStep(0);
        }
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationPanel.setEnabled(enabled);
    }

    @Override
    public void onStepIndexChange(int index) {
        // Expects index to lie within the steps loaded by setSteps, which must have run before any
        // step event reaches this panel.
        descriptionPanel.setContent(steps.get(index).getDescription());
        snapshotPanel.setContent(steps.get(index).getSnapshot());


        String title = steps.get(index).getTitle();
        // The highlighted pseudo-code line is picked by words in the step title, tested in order
        // with the first match winning, and -1 when none match.
        switch (controller.getCurrentAlgorithm()) {
            case LEFT_RECURSION -> {
                if (title.contains("Reihenfolge")) {
                    pseudoCodePanel.setActiveStep(0);
                } else if (title.contains("indirekt")) {
                    pseudoCodePanel.setActiveStep(1);
                } else if (title.contains("existiert")) {
                    pseudoCodePanel.setActiveStep(2);
                } else if (title.contains("unmittelbar")) {
                    pseudoCodePanel.setActiveStep(3);
                } else {
                    pseudoCodePanel.setActiveStep(-1);
                }
            }
            case LEFT_FACTORING -> {
                if(title.contains("Initiale")){
                    pseudoCodePanel.setActiveStep(0);
                } else if (title.contains("Identifikation")) {
                    pseudoCodePanel.setActiveStep(1);
                }else if(title.contains("Linksfaktorisierung")){
                    pseudoCodePanel.setActiveStep(2);
                }else if(title.contains("Veränderung")){
                    pseudoCodePanel.setActiveStep(3);
                } else {
                    pseudoCodePanel.setActiveStep(-1);
                }
            }
            case FIRST_SETS -> {
                if(title.contains("Initialisierung")){
                    pseudoCodePanel.setActiveStep(0);
                } else if (title.contains("Überprüfung")) {
                    pseudoCodePanel.setActiveStep(1);
                } else if (title.contains("Iterative Berechnung")) {
                    pseudoCodePanel.setActiveStep(2);
                } else if (title.contains("erminal")) {
                    pseudoCodePanel.setActiveStep(3);
                } else if (title.contains("Symbol")) {
                    pseudoCodePanel.setActiveStep(4);
                } else if (title.contains("Resultat")) {
                    pseudoCodePanel.setActiveStep(5);
                } else {
                    pseudoCodePanel.setActiveStep(-1);
                }
                // Tested after the chain, so a title containing abgeschlossen gets -1 even if an
                // earlier word matched, for example Iterative Berechnung abgeschlossen.
                if(title.contains("abgeschlossen")){
                    pseudoCodePanel.setActiveStep(-1);
                }
            }
            case FOLLOW_SETS -> {
                if(title.contains("Initialisierung")){
                    pseudoCodePanel.setActiveStep(0);
                } else if (title.contains("start")) {
                    pseudoCodePanel.setActiveStep(1);
                } else if(title.contains("Resultat")){
                    pseudoCodePanel.setActiveStep(5);
                } else if(title.contains("Iteration")){
                    pseudoCodePanel.setActiveStep(2);
                }else if(title.contains("FOLLOW")){
                    if(title.contains("FIRST")){
                        pseudoCodePanel.setActiveStep(3);
                    } else {
                        pseudoCodePanel.setActiveStep(4);
                    }
                } else {
                    pseudoCodePanel.setActiveStep(-1);
                }
            }
            default -> pseudoCodePanel.setActiveStep(0);
        }
    }
}
