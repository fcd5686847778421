/*
 * Shows a block of read-only, word-wrapped text inside a scroll pane, and callers replace the
 * whole text through setContent.
 */
package View.Panels.OverviewPanels.AlgorithmPanels;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class PartsPanel extends JPanel {
    private final JTextArea partArea = new JTextArea();
    private final JScrollPane scrollPane = new JScrollPane(partArea);

    public PartsPanel() {
        setLayout(new BorderLayout(0, 10));
        setBorder(new EmptyBorder(12, 12, 12, 12));

        partArea.setEditable(false);
        partArea.setLineWrap(true);
        partArea.setWrapStyleWord(true);
        partArea.setFont(new Font("SansSerif", Font.PLAIN, 13));
        partArea.setMargin(new Insets(8, 8, 8, 8));

        add(scrollPane, BorderLayout.CENTER);
    }

    public void setContent(String content) {
        partArea.setText(content);
        // Moving the caret to the start makes the scroll pane show the top of the new text instead
        // of wherever the caret landed after setText.
        partArea.setCaretPosition(0);
    }
}
