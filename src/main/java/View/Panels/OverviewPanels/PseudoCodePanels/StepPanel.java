/*
 * A bordered, read-only, monospaced text area for one pseudocode block, whose border turns green
 * when marked active and gray otherwise.
 */
package View.Panels.OverviewPanels.PseudoCodePanels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import lombok.Getter;

public class StepPanel extends JPanel {
    private final JTextArea pseudocodeArea;
    @Getter
    private boolean isActive = false;

    public StepPanel() {
        setLayout(new BorderLayout());

        pseudocodeArea = new JTextArea();
        pseudocodeArea.setEditable(false);
        pseudocodeArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        pseudocodeArea.setLineWrap(true);
        pseudocodeArea.setWrapStyleWord(true);
        // The light gray background together with the gray border gives the inactive look, and
        // only the border changes on activation.
        pseudocodeArea.setBackground(new Color(245, 245, 245));

        updateBorderColor(Color.GRAY);
        add(pseudocodeArea, BorderLayout.CENTER);
    }

    public void setPseudocode(String pseudocode) {
        pseudocodeArea.setText(pseudocode);
    }

    public void setActive(boolean active) {
        this.isActive = active;
        updateBorderColor(active ? new Color(0, 153, 0) : Color.GRAY);
    }

    private void updateBorderColor(Color color) {
        // A new 2-pixel line border replaces the previous one on every call, since a line border's
        // color is fixed when it is created.
        setBorder(new LineBorder(color, 2));
    }
}
