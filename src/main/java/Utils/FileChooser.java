/*
 * Shows Swing dialogs for saving and opening grammar JSON files and returns the chosen path, or
 * null when the user cancels. The save dialog also adds the .json suffix when it is missing and
 * asks before it overwrites a file.
 */
package Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileChooser {

    public static Path chooseSavePath(Component parent, String defaultFileName) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Speichern als");
        chooser.setFileFilter(new FileNameExtensionFilter("JSON-Dateien", "json"));
        chooser.setSelectedFile(new File(defaultFileName));
        chooser.setPreferredSize(new Dimension(600, 400));

        int res = chooser.showSaveDialog(parent);
        if (res != JFileChooser.APPROVE_OPTION) return null;

        File selected = chooser.getSelectedFile();
        // Endung sicherstellen
        if (!selected.getName().toLowerCase().endsWith(".json")) {
            // The suffix test ignores case, so data.JSON is kept as it is while data becomes
            // data.json.
            selected = new File(selected.getParentFile(), selected.getName() + ".json");
        }

        // This check runs after the suffix is added, so the warning is about the file that will
        // really be written; answering No returns null, just like a cancel.
        if (selected.exists()) {
            int ok = JOptionPane.showConfirmDialog(
                    parent,
                    "Datei existiert bereits. Überschreiben?",
                    "Überschreiben bestätigen",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
            );
            if (ok != JOptionPane.YES_OPTION) return null;
        }
        return selected.toPath();
    }

    public static Path chooseOpenPath(Component parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Datei öffnen");
        // This only preselects a filter: the all-files filter stays available, so the returned
        // path can point to any file.
        chooser.setFileFilter(new FileNameExtensionFilter("JSON-Dateien", "json"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setPreferredSize(new Dimension(600, 400));

        int res = chooser.showOpenDialog(parent);
        if (res != JFileChooser.APPROVE_OPTION) return null;
        return chooser.getSelectedFile().toPath();
    }
}
