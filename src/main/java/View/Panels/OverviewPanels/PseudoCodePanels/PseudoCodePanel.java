/*
 * Stacks pseudocode step panels vertically in a scroll pane and highlights one of them by index.
 * The stepPanels list is kept in the same order as the container's children, so an index picks
 * both the panel and its on-screen position.
 */
package View.Panels.OverviewPanels.PseudoCodePanels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PseudoCodePanel extends JPanel {
    private final List<StepPanel> stepPanels;
    private final JPanel stepContainer;
    private final JScrollPane scrollPane;

    public PseudoCodePanel() {
        this.stepPanels = new ArrayList<>();
        setLayout(new BorderLayout());

        stepContainer = new JPanel();
        stepContainer.setLayout(new BoxLayout(stepContainer, BoxLayout.Y_AXIS));

        scrollPane = new JScrollPane(stepContainer);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        add(scrollPane, BorderLayout.CENTER);
    }

    public void addStepPanel(StepPanel stepPanel) {
        stepPanels.add(stepPanel);
        stepPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The height cap stops the vertical box layout from stretching steps to fill spare space,
        // while the unbounded width lets them span the panel.
        stepPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 180));
        stepContainer.add(stepPanel);
        stepContainer.revalidate();
        stepContainer.repaint();
    }

    public void clearStepPanels() {
        stepPanels.clear();
        stepContainer.removeAll();
        stepContainer.revalidate();
        stepContainer.repaint();
    }

    public void setActiveStep(int index) {
        // An index outside the list, such as -1, leaves every step inactive.
        for (int i = 0; i < stepPanels.size(); i++) {
            stepPanels.get(i).setActive(i == index);
        }
    }

    public void highlightAndScrollToStep(int index) {
        setActiveStep(index);
        if (index >= 0 && index < stepPanels.size()) {
            // Step bounds are relative to the step container, which is the coordinate space
            // scrollRectToVisible expects on that container.
            Rectangle bounds = stepPanels.get(index).getBounds();
            stepContainer.scrollRectToVisible(bounds);
        }
    }
}
