/*
 * Holds one recorded algorithm step as three fixed strings, with getters generated by Lombok.
 */
package Models.Algorithms;

import lombok.Getter;

@Getter
public class AlgorithmStep {
    private final String title;
    private final String description;
    /**
     * FirstSetEngine stores here every FIRST set, as text, at that step.
     */
    private final String snapshot;

    public AlgorithmStep(String title, String description, String snapshot) {
        this.title = title;
        this.description = description;
        this.snapshot = snapshot;
    }
}
