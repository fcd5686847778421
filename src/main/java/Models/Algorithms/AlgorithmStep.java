package Models.Algorithms;

import lombok.Getter;

/**
 * Snapshot stores the tableSnapshot argument, and Lombok exposes it as getSnapshot.
 */
@Getter
public class AlgorithmStep {
    private final String title;
    private final String description;
    private final String Snapshot;

    public AlgorithmStep(String title, String description, String tableSnapshot) {
        this.title = title;
        this.description = description;
        this.Snapshot = tableSnapshot;
    }
}
