/*
 * Maps an algorithm type to the panel shown for it: a centered prompt for EMPTY, a TablePanel for
 * PARSING_TABLE and a NormalPanel for the four step-by-step algorithms. Each call builds a new
 * panel wired to the shared controller.
 */
package View.Panels.OverviewPanels.AlgorithmPanels;

import Controller.Controller;

import Models.Navigation.AlgorithmType;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AlgorithmPanelFactory {
    private final Controller controller;

    public AlgorithmPanelFactory(Controller controller) {
        this.controller = controller;
    }

    public JPanel createPanel(AlgorithmType type) {
        // A switch expression with no default must cover every AlgorithmType constant, so a new
        // constant will not compile until it gets a case here.
        return switch (type) {
            case EMPTY -> buildEmptyPanel();
            case LEFT_RECURSION -> buildLeftRecursionEliminationPanel();
            case LEFT_FACTORING -> buildLeftFactorPanel();
            case FIRST_SETS -> buildFirstSetPanel();
            case FOLLOW_SETS -> buildFollowSetPanel();
            case PARSING_TABLE -> buildParsingTablePanel();
        };
    }

    private JPanel buildEmptyPanel() {
        JPanel p = new JPanel(new BorderLayout());
        JLabel label = new JLabel("Bitte Algorithmus wählen.", JLabel.CENTER);
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 18f));
        p.add(label, BorderLayout.CENTER);
        return p;
    }

    private NormalPanel buildNormalPanel() {
            // NormalPanel reads controller.getCurrentAlgorithm() in its constructor to pick its
            // pseudo code and snapshot title, so the controller's current algorithm should already
            // be the requested type when createPanel is called.
            return new NormalPanel(controller);
    }

    private TablePanel buildTablePanel() {
            return new TablePanel(controller);
    }

    private JPanel buildLeftRecursionEliminationPanel() {
        return buildNormalPanel();
    }

    private JPanel buildLeftFactorPanel() {
        return buildNormalPanel();
    }

    private JPanel buildFirstSetPanel() {
        return buildNormalPanel();
    }

    private JPanel buildFollowSetPanel() {
        return buildNormalPanel();
    }

    private JPanel buildParsingTablePanel() {
        return buildTablePanel();
    }
}
