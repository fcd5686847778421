package Controller.ChangeListeners;

import Models.Navigation.AlgorithmType;

/**
 * On navigation this fires before the page change listeners.
 */
public interface AlgorithmChangeListener {
    /**
     * Called by the Controller whenever the active algorithm type changes.
     *
     * @param algorithm new algorithm type
     */
    void onAlgorithmChange(AlgorithmType algorithm);
}
