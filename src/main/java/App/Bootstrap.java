/*
 * Builds the application state, the algorithm service and the controller on the Swing event
 * thread, then hands the controller to the main window, which is never stored.
 */
package App;

import Controller.Controller;

import Models.AppState;

import Utils.AlgorithmService;

import View.MainFrame;

import javax.swing.SwingUtilities;

public final class Bootstrap {
    private Bootstrap() {}

    public static void main(String[] args) {
        // Swing App sauber starten
        SwingUtilities.invokeLater(() -> {
            AppState appState = new AppState();
            AlgorithmService algorithmService = new AlgorithmService();
            Controller controller = new Controller(appState, algorithmService);

            new MainFrame(controller);
        });
    }
}
