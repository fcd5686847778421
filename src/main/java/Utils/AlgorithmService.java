/*
 * Runs the algorithm chosen by type on a grammar and returns the steps that the engine records.
 * Each call builds a new engine around the given CFG, so no engine state carries over from one run
 * to the next.
 */
package Utils;

import Models.Algorithms.AlgorithmStep;
import Models.Algorithms.FirstSetEngine;
import Models.Algorithms.FollowSetEngine;
import Models.Algorithms.LeftFactoringEngine;
import Models.Algorithms.LeftRecursionEliminationEngine;
import Models.Algorithms.ParsingTableEngine;
import Models.CFG.CFG;
import Models.Navigation.AlgorithmType;

import java.util.Collections;
import java.util.List;

public class AlgorithmService {

    public List<AlgorithmStep> run(final AlgorithmType type, final CFG cfg) {
        return switch (type) {
            case LEFT_RECURSION -> new LeftRecursionEliminationEngine(cfg).run();
            case LEFT_FACTORING -> new LeftFactoringEngine(cfg).run();
            case FIRST_SETS -> new FirstSetEngine(cfg).run();
            case FOLLOW_SETS -> new FollowSetEngine(cfg).run();
            case PARSING_TABLE -> new ParsingTableEngine(cfg).run();
            // A type with no case here gets an empty step list rather than an exception.
            default -> Collections.emptyList();
        };
    }

    public List<AlgorithmStep> firstOfWord(final CFG cfg, final List<String> word) {
        return new FirstSetEngine(cfg).firstOfWord(word);
    }

}
