/*
 * Builds an OverviewPanel on a controller without opening a window and checks what its inner
 * panels hold after startAlgorithm. openAlgorithm constructs the panel first, then selects the
 * type and finishes input. find walks the Swing component tree to reach the nested NormalPanel,
 * TablePanel, JTextField and StepPanel instances. The tests pick components by their position in
 * that walk.
 */
package View.Panels.OverviewPanels;

import Controller.Controller;

import Models.Algorithms.AlgorithmStep;
import Models.Navigation.AlgorithmType;

import View.Panels.OverviewPanels.AlgorithmPanels.NormalPanel;
import View.Panels.OverviewPanels.AlgorithmPanels.TablePanel;
import View.Panels.OverviewPanels.PseudoCodePanels.StepPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static Controller.ControllerTest.EXPRESSION;
import static Controller.ControllerTest.controllerWith;
import static Controller.ControllerTest.sets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The step view, built headless as MainFrame builds it.
 */
class OverviewPanelTest {

    /**
     * Recursion into every child container reaches nested panels, and the results come in
     * depth-first order, which getFirst and the block indices below depend on.
     */
    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container container) found.addAll(find(container, type));
        }
        return found;
    }

    private static OverviewPanel openAlgorithm(Controller controller, AlgorithmType type) {
        OverviewPanel overview = new OverviewPanel(controller);
        controller.startOptionSelected(type);
        controller.mainInputFinished();
        return overview;
    }

    @Test
    void startFillsTheShownPanelWithTheSteps() {
        Controller controller = controllerWith(EXPRESSION);
        OverviewPanel overview = openAlgorithm(controller, AlgorithmType.FIRST_SETS);
        overview.startAlgorithm();
        List<AlgorithmStep> steps = find(overview, NormalPanel.class).getFirst().getSteps();
        assertTrue(steps.getLast().getTitle().startsWith("Resultat nach Iteration"));

        // Switching to PARSING_TABLE on the same panel must fill the TablePanel, and its step
        // count equals a fresh getSteps run because steps are recomputed on every call.
        controller.startOptionSelected(AlgorithmType.PARSING_TABLE);
        controller.mainInputFinished();
        overview.startAlgorithm();
        assertEquals(controller.getSteps().size(), find(overview, TablePanel.class).getFirst().getSteps().size());
    }

    @Test
    void aWordInTheFieldGivesItsFirstSet() {
        OverviewPanel overview = openAlgorithm(controllerWith(EXPRESSION), AlgorithmType.FIRST_SETS);
        // With a word in the first text field, startAlgorithm computes FIRST of that word: T'
        // gives * and ε, so E' is added too, which yields *, + and ε.
        find(overview, JTextField.class).getFirst().setText("T' E'");
        overview.startAlgorithm();

        AlgorithmStep last = find(overview, NormalPanel.class).getFirst().getSteps().getLast();
        // sets takes the whole text between the parentheses as the key, here "T' E'".
        assertEquals(Set.of("*", "+", "ε"), sets(last.getDescription()).get("T' E'"));
    }

    @Test
    void followStepsHighlightTheirPseudoCodeBlock() {
        OverviewPanel overview = openAlgorithm(controllerWith(EXPRESSION), AlgorithmType.FOLLOW_SETS);
        overview.startAlgorithm();
        NormalPanel panel = find(overview, NormalPanel.class).getFirst();
        List<StepPanel> blocks = find(panel, StepPanel.class);
        List<String> titles = panel.getSteps().stream().map(AlgorithmStep::getTitle).toList();

        // The step index is set on the panel directly, bypassing the controller; the first step
        // whose title starts "Iteration 1: Berechnung" must activate only the third pseudo-code
        // block, index 2.
        panel.onStepIndexChange(titles.indexOf(titles.stream()
                .filter(title -> title.startsWith("Iteration 1: Berechnung")).findFirst().orElseThrow()));
        for (int i = 0; i < blocks.size(); i++) assertEquals(i == 2, blocks.get(i).isActive());

        // The last step moves the highlight to block 5 and clears block 2.
        panel.onStepIndexChange(titles.size() - 1);
        assertTrue(blocks.get(5).isActive());
        assertFalse(blocks.get(2).isActive());
    }
}
