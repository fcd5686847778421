package Controller.ChangeListeners;

/**
 * AppState already holds this index, and setStepIndex does not range-check it.
 */
public interface StepIndexChangeListener {
    /**
     * Called when algorithm step index changes.
     *
     * @param stepIndex new index inside the current algorithm steps
     */
    void onStepIndexChange(int stepIndex);
}
