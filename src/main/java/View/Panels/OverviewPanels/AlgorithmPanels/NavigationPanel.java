/*
 * Shows the current step title between back and forward buttons for a list of step titles. The
 * buttons only call the controller. The shown index changes only when onStepIndexChange receives a
 * valid index, and setSteps replaces the titles and returns to the first step.
 */
package View.Panels.OverviewPanels.AlgorithmPanels;

import Controller.ChangeListeners.StepIndexChangeListener;
import Controller.Controller;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NavigationPanel extends JPanel implements StepIndexChangeListener {
    private final Controller controller;

    private List<String> steps = Collections.emptyList();
    private final JButton prevButton = new JButton("Schritt zurück");
    private final JButton nextButton = new JButton("Schritt weiter");
    private final JLabel stepInfoLabel = new JLabel("Kein Schritt", JLabel.CENTER);

    private int currentIndex = 0;

    public NavigationPanel(Controller controller) {
        this.controller = controller;

        steps = (steps == null) ? Collections.emptyList() : steps;
        currentIndex = 0;
        // With no steps yet, this replaces the initial label text with the start prompt, and both
        // buttons end up disabled.
        updateStepInfo();
        setNavigationEnabled(!steps.isEmpty());

        setLayout(new BorderLayout(8, 0));
        add(prevButton, BorderLayout.WEST);
        add(stepInfoLabel, BorderLayout.CENTER);
        add(nextButton, BorderLayout.EAST);

        prevButton.addActionListener(e -> controller.previousStep());
        nextButton.addActionListener(e -> controller.nextStep(steps.size()));

        controller.subscribeStepIndexChange(this);

        setNavigationEnabled(false);
    }

    @Override
    public void onStepIndexChange(int stepIndex) {
        // Indexes outside 0 to size minus 1 are ignored, as is any index while no steps are
        // loaded, so currentIndex stays a valid position in steps whenever steps is non-empty.
        if(steps.isEmpty()) return;
        if(stepIndex < 0 || stepIndex >= steps.size()) return;
        currentIndex = stepIndex;
        updateStepInfo();
        setNavigationEnabled(true);
    }

    private void updateStepInfo() {
        if (steps.isEmpty()) {
            stepInfoLabel.setText("Drücke Start!");
        } else {
            String step = steps.get(currentIndex);
            // Shows a one-based position: index 1 of 5 titles reads Step 2 / 5 followed by that
            // title.
            stepInfoLabel.setText("Step " + (currentIndex + 1) + " / " + steps.size() + " - " + step);
        }
    }

    private void setNavigationEnabled(boolean enabled) {
        // Back is possible only past the first step and forward only before the last; with a
        // single step both stay disabled.
        prevButton.setEnabled(enabled && currentIndex > 0);
        nextButton.setEnabled(enabled && !steps.isEmpty() && currentIndex < steps.size() - 1);
    }

    public void setSteps(List<String> steps) {
        this.steps = (steps == null) ? Collections.emptyList() : steps;
        currentIndex = 0;
        updateStepInfo();
        setNavigationEnabled(!this.steps.isEmpty());
    }
}
