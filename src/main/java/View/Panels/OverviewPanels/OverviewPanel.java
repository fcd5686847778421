/*
 * Frames the visualisation area: a content panel swapped per selected algorithm, and a footer with
 * a back button, a word field for FIRST sets and a start button. On each algorithm change the
 * factory builds a fresh panel, which replaces the old one and takes over the step index
 * subscription. Pressing Start fetches the steps from the controller and hands them to that panel.
 * Start then stays disabled until the next algorithm change.
 */
package View.Panels.OverviewPanels;

import Controller.ChangeListeners.AlgorithmChangeListener;
import Controller.ChangeListeners.StepIndexChangeListener;
import Controller.Controller;

import Models.Navigation.AlgorithmType;

import View.Panels.OverviewPanels.AlgorithmPanels.AlgorithmPanelFactory;
import View.Panels.OverviewPanels.AlgorithmPanels.NormalPanel;
import View.Panels.OverviewPanels.AlgorithmPanels.TablePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OverviewPanel extends JPanel implements AlgorithmChangeListener {
    // Dependencies
    private final AlgorithmPanelFactory panelFactory;
    private final Controller controller;

    // Controls
    private final JButton startButton = new JButton("Start");
    private final JPanel firstSetsInputPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    private final JTextField firstSetsInput = new JTextField(10);

    // Content
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private JPanel currentAlgorithmPanel;
    private StepIndexChangeListener currentStepListener;


    public OverviewPanel(Controller controller) {
        this.controller = controller;
        this.panelFactory = new AlgorithmPanelFactory(controller);
        setupUI();
        controller.subscribeAlgorithmChange(this);
    }

    @Override
    public void onAlgorithmChange(AlgorithmType algorithm) {
        handleAlgorithmSelected(algorithm);
    }

    private void handleAlgorithmSelected(AlgorithmType type) {
        showAlgorithm(type);
        // Start is enabled for any real algorithm; the word field is visible only for FIRST_SETS,
        // the only type for which startAlgorithm reads it.
        startButton.setEnabled(type != AlgorithmType.EMPTY);
        firstSetsInputPanel.setVisible(type == AlgorithmType.FIRST_SETS);
    }

    private void setupUI() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Algorithmus-Visualisierung:"));

        // Content area
        add(contentPanel, BorderLayout.CENTER);

        // Footer row
        JButton backButton = new JButton("Zurück zur Eingabe");
        backButton.addActionListener(e -> controller.goBack());

        firstSetsInputPanel.add(new JLabel("Wort:"));
        firstSetsInputPanel.add(firstSetsInput);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(backButton, BorderLayout.WEST);
        bottom.add(firstSetsInputPanel, BorderLayout.CENTER);
        bottom.add(startButton, BorderLayout.EAST);
        add(bottom, BorderLayout.SOUTH);

        // Defaults
        startButton.setEnabled(false);
        startButton.addActionListener(e -> startAlgorithm());

        // The initial EMPTY panel is shown before the constructor subscribes to algorithm changes.
        showAlgorithm(AlgorithmType.EMPTY);
    }

    public void showAlgorithm(AlgorithmType type) {
        // Unsubscribe old listener
        if (currentStepListener != null) {
            controller.unsubscribeStepIndexChange(currentStepListener);
            currentStepListener = null;
        }

        contentPanel.removeAll();
        currentAlgorithmPanel = panelFactory.createPanel(type);

        // Only panels implementing StepIndexChangeListener are subscribed; the EMPTY prompt is a
        // plain JPanel and gets no subscription.
        if (currentAlgorithmPanel instanceof StepIndexChangeListener listener) {
            currentStepListener = listener;
            controller.subscribeStepIndexChange(currentStepListener);
        }

        contentPanel.add(currentAlgorithmPanel, BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public void startAlgorithm() {
        // The casts below assume currentAlgorithmPanel was built for the controller's current
        // algorithm, which holds when showAlgorithm ran from onAlgorithmChange for that type.
        switch (controller.getCurrentAlgorithm()) {
            case AlgorithmType.LEFT_RECURSION, AlgorithmType.LEFT_FACTORING,
                 AlgorithmType.FIRST_SETS, AlgorithmType.FOLLOW_SETS -> {
                NormalPanel normalPanel = (NormalPanel) currentAlgorithmPanel;
                // A word in the field (symbols split on white space) asks FIRST_SETS for FIRST of
                // that word; an empty field runs the plain algorithm.
                String word = firstSetsInput.getText().trim();
                // For example, the field text " A  b c " is trimmed and split into A, b and c.
                normalPanel.setSteps(controller.getCurrentAlgorithm() == AlgorithmType.FIRST_SETS && !word.isEmpty()
                        ? controller.getStepsForWord(List.of(word.split("\\s+")))
                        : controller.getSteps());
                normalPanel.setNavigationEnabled(true);
            }
            case AlgorithmType.PARSING_TABLE -> {
                TablePanel tablePanel = (TablePanel) currentAlgorithmPanel;
                tablePanel.setSteps(controller.getSteps());
            }
            default -> {
                // Do nothing
            }
        }

        // Runs after every case, including the default, so running again needs a new algorithm
        // selection to re-enable the button.
        startButton.setEnabled(false);
    }
}
