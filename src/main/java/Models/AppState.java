/*
 * Holds the session state the controller reads and writes: chosen algorithm, current page, step
 * index and grammar.
 */
package Models;

import Models.CFG.CFG;
import Models.Navigation.AlgorithmType;
import Models.Navigation.Page;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class AppState {
    private AlgorithmType type = AlgorithmType.EMPTY;
    private Page page = Page.START;
    private int stepIndex = 0;
    private CFG cfg = new CFG();

}
