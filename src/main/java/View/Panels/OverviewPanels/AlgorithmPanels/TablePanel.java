/*
 * Lays out the step-by-step view of an algorithm run in nested split panes, with navigation and
 * the current-table snapshot on top and pseudocode and the step description below. setSteps loads
 * the step list and shows its first step. After that, onStepIndexChange, which arrives through the
 * controller subscription, swaps the description and snapshot for the chosen step and highlights
 * the matching pseudocode block. The pseudocode panel is built once from the controller's current
 * algorithm, so it only matches steps produced by that algorithm.
 */
package View.Panels.OverviewPanels.AlgorithmPanels;

import Controller.ChangeListeners.StepIndexChangeListener;
import Controller.Controller;

import Models.Algorithms.AlgorithmStep;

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

public class TablePanel extends JPanel implements StepIndexChangeListener {
    private final Controller controller;
    private final NavigationPanel navigationPanel;
    private final PartsPanel descriptionPanel;
    private final PseudoCodePanel pseudoCodePanel;
    private final TablePartsPanel snapshotPanel;

    @Getter
    private List<AlgorithmStep> steps = null;

    public TablePanel(Controller controller) {
        this.controller = controller;
        setLayout(new BorderLayout(8, 8));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // Navigationsleiste oben
        navigationPanel = new NavigationPanel(controller);
        controller.subscribeStepIndexChange(navigationPanel);
        add(navigationPanel, BorderLayout.NORTH);

        // Snapshot-Panel (obere Hälfte, unter der Navigation)
        snapshotPanel = new TablePartsPanel();
        snapshotPanel.setBorder(BorderFactory.createTitledBorder("Aktuelle Tabelle:"));

        // Obere Hälfte als vertikaler Split (Navigation oben, Snapshot unten)
        JSplitPane topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, navigationPanel, snapshotPanel);

        // Pseudocode-Panel (unten links)
        PseudoCodePanelFactory pseudoCodePanelFactory = new PseudoCodePanelFactory();
        // The factory rejects a null algorithm, so the controller must already have one selected
        // when this panel is constructed.
        this.pseudoCodePanel = pseudoCodePanelFactory.createPanel(controller.getCurrentAlgorithm());

        // Beschreibung (unten rechts)
        descriptionPanel = new PartsPanel();
        descriptionPanel.setBorder(BorderFactory.createTitledBorder("Schritt-Erkl\u00e4rung:"));

        // Untere Hälfte als horizontaler Split (PseudoCode links, Beschreibung rechts)
        JSplitPane bottomSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pseudoCodePanel, descriptionPanel);

        // Gesamtaufteilung: oben (Navigation & Snapshot), unten (PseudoCode & Beschreibung)
        JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSplit, bottomSplit);

        // Proportional divider locations are computed from the split pane's current size, which is
        // still zero during construction, so they are deferred until the event queue has handled
        // pending layout work.
        SwingUtilities.invokeLater(() -> {
            mainSplit.setDividerLocation(0.35); // obere Zeile ~35%
            bottomSplit.setDividerLocation(0.5); // PseudoCode 50%/50%
        });


        add(mainSplit, BorderLayout.CENTER);
    }

    public void setSteps(List<AlgorithmStep> steps) {
        // A null list is treated as empty, so the isEmpty and stream calls below need no null
        // check.
        this.steps = steps == null ? Collections.emptyList() : steps;
        if(!this.steps.isEmpty()) {
            navigationPanel.setSteps(this.steps.stream().map(AlgorithmStep::getTitle).toList());
            descriptionPanel.setContent(this.steps.getFirst().getDescription());
            snapshotPanel.setContent(this.steps.getFirst().getSnapshot());
            pseudoCodePanel.setActiveStep(0);
        } else {
            navigationPanel.setSteps(Collections.emptyList());
            // The placeholder snapshot has no bracketed entry, so the table parser yields only the
            // "NT \ T" header column and no rows.
            descriptionPanel.setContent("Keine Beschreibung verf\u00fcgbar.");
            snapshotPanel.setContent("Kein Snapshot verf\u00fcgbar.");
            pseudoCodePanel.setActiveStep(0);
        }
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationPanel.setEnabled(enabled);
    }


    @Override
    public void onStepIndexChange(int index) {
        descriptionPanel.setContent(steps.get(index).getDescription());
        snapshotPanel.setContent(steps.get(index).getSnapshot());

        switch (controller.getCurrentAlgorithm()) {
            // For the parsing table, step titles are matched by keyword against the three
            // pseudocode blocks in this test order, so a title containing both "Betrachte" and
            // "FIRST" highlights block 0. "Initialisierung", or a title with no keyword, passes
            // -1, which deactivates every block.
            case PARSING_TABLE -> {
                String title = steps.get(index).getTitle();
                if(title.contains("Initialisierung")){
                    pseudoCodePanel.setActiveStep(-1);
                }else if(title.contains("Betrachte")){
                    pseudoCodePanel.setActiveStep(0);
                }else if(title.contains("FIRST")){
                    pseudoCodePanel.setActiveStep(1);
                }else if(title.contains("FOLLOW")){
                    pseudoCodePanel.setActiveStep(2);
                }else{
                    pseudoCodePanel.setActiveStep(-1);
                }
            }
            // Other algorithms always highlight the first pseudocode block, whatever the step.
            default -> {
                pseudoCodePanel.setActiveStep(0);
            }
        }
    }
}
