/*
 * Drives Controller end to end with a real AppState and AlgorithmService. controllerWith builds a
 * grammar through the controller's own editor calls. lastSnapshot walks the pages and takes the
 * last step's snapshot text. sets and productions parse that text back into maps that the
 * assertions compare. controllerWith, sets and EXPRESSION are public static because the CFG and
 * overview panel tests import them. Each test builds its own Controller, so no state is shared
 * between tests.
 */
package Controller;

import Models.Algorithms.AlgorithmStep;
import Models.AppState;
import Models.Navigation.AlgorithmType;
import Models.Navigation.Page;

import Utils.AlgorithmService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test per job, through Controller built as Bootstrap builds it.
 */
public class ControllerTest {

    /**
     * Expression grammar whose E' and T' are already free of left recursion; ' → ' separates the
     * sides and ' | ' the alternatives, the two separators controllerWith splits on.
     */
    public static final String[] EXPRESSION = {
            "E → T E'", "E' → + T E' | ε", "T → F T'", "T' → * F T' | ε", "F → ( E ) | id"};

    /**
     * Enters the rules with the controller's own calls: every left side is a nonterminal, every
     * other symbol but ε a terminal, and the first left side is the start symbol.
     */
    public static Controller controllerWith(String... rules) {
        Controller controller = new Controller(new AppState(), new AlgorithmService());
        // Left sides are gathered first so that every nonterminal exists before any production
        // names it, and a symbol counts as a terminal only if it never appears on a left side.
        List<String> lhs = Arrays.stream(rules).map(rule -> rule.split(" → ")[0]).toList();
        // Nonterminals must be declared before productions, because addProduction is asserted true
        // below and a production naming an undeclared symbol is refused, as the CFG test shows.
        lhs.forEach(controller::addNonTerminal);
        for (String rule : rules) {
            for (String alternative : rule.split(" → ")[1].split(" \\| ")) {
                List<String> rhs = List.of(alternative.split(" "));
                // The result of addTerminal is not checked, so a symbol used in several
                // alternatives, such as ( or id, needs no extra filtering.
                rhs.stream().filter(s -> !lhs.contains(s) && !s.equals("ε")).forEach(controller::addTerminal);
                assertTrue(controller.addProduction(rule.split(" → ")[0], rhs));
            }
        }
        // getFirst needs at least one rule; with EXPRESSION the start symbol becomes E.
        controller.setStartSymbol(lhs.getFirst());
        return controller;
    }

    /** Reads lines such as "FIRST(E') = {+, ε}" into a map from symbol to set. */
    public static Map<String, Set<String>> sets(String text) {
        Map<String, Set<String>> sets = new HashMap<>();
        // Group 1 is the text between the parentheses and group 2 the text inside the braces, so
        // "FIRST(E') = {+, ε}" yields key E' with set {+, ε}.
        Matcher m = Pattern.compile("\\w+\\((.+)\\) = \\{(.*)}").matcher(text);
        while (m.find()) {
            // Empty braces give an empty set, because splitting "" would give a set holding the
            // empty string; Set.of throws if a listed element repeats.
            sets.put(m.group(1), m.group(2).isEmpty() ? Set.of() : Set.of(m.group(2).split(", ")));
        }
        return sets;
    }

    /** Reads the production lines of a grammar snapshot, such as "  E -> T E' | ε". */
    private static Map<String, Set<List<String>>> productions(String snapshot) {
        Map<String, Set<List<String>>> productions = new HashMap<>();
        // Only lines indented by two spaces count as productions; the snapshot writes '->' where
        // the input rules use '→'.
        snapshot.lines().filter(line -> line.startsWith("  ")).forEach(line -> {
            String[] sides = line.trim().split(" -> ");
            Set<List<String>> alternatives = new HashSet<>();
            for (String alternative : sides[1].split(" \\| ")) {
                alternatives.add(List.of(alternative.split(" ")));
            }
            // put replaces, so if a left side appears on two lines only the last line's
            // alternatives are kept.
            productions.put(sides[0], alternatives);
        });
        return productions;
    }

    /**
     * Selecting the type stores it, mainInputFinished resets the step index to 0, and getSteps
     * computes fresh steps from that type and the current grammar; getLast throws if no step comes
     * back.
     */
    private static String lastSnapshot(Controller controller, AlgorithmType type) {
        controller.startOptionSelected(type);
        controller.mainInputFinished();
        List<AlgorithmStep> steps = controller.getSteps();
        return steps.getLast().getSnapshot();
    }

    @Test
    void leftRecursionEliminationLeavesNoLeftRecursiveProduction() {
        Map<String, Set<List<String>>> result = productions(lastSnapshot(
                controllerWith("E → E + T | T", "T → T * F | F", "F → ( E ) | id"),
                AlgorithmType.LEFT_RECURSION));

        // No alternative may begin with its own left side, which would be direct left recursion.
        result.forEach((lhs, alternatives) ->
                alternatives.forEach(rhs -> assertFalse(rhs.getFirst().equals(lhs), lhs + " → " + rhs)));
        // Elimination must create at least one primed nonterminal that has an ε alternative.
        assertTrue(result.entrySet().stream().anyMatch(e ->
                e.getKey().endsWith("'") && e.getValue().contains(List.of("ε"))));

        // "ε ε" is an ε-production, as in an imported file.
        assertEquals(Set.of(List.of("S'")), productions(lastSnapshot(
                controllerWith("S → S a | ε ε"), AlgorithmType.LEFT_RECURSION)).get("S"));
    }

    @Test
    void leftFactoringMovesTheCommonPrefixIntoANewNonterminal() {
        Map<String, Set<List<String>>> result = productions(lastSnapshot(
                controllerWith("S → i E t S | i E t S e S | a", "E → b"), AlgorithmType.LEFT_FACTORING));

        // From S → i E t S | i E t S e S | a, the shared prefix i E t S stays in S followed by S',
        // and the leftovers, e S and nothing (written ε), move to S'.
        assertEquals(Set.of(List.of("i", "E", "t", "S", "S'"), List.of("a")), result.get("S"));
        assertEquals(Set.of(List.of("e", "S"), List.of("ε")), result.get("S'"));
    }

    @Test
    void firstSets() {
        Map<String, Set<String>> first = sets(lastSnapshot(controllerWith(EXPRESSION), AlgorithmType.FIRST_SETS));

        // FIRST(E) = FIRST(T) = FIRST(F) = {(, id}, and E' has ε through its ε alternative.
        assertEquals(Set.of("(", "id"), first.get("E"));
        assertEquals(Set.of("+", "ε"), first.get("E'"));
    }

    @Test
    void followSets() {
        Map<String, Set<String>> follow = sets(lastSnapshot(controllerWith(EXPRESSION), AlgorithmType.FOLLOW_SETS));

        // FOLLOW(E) holds ) from F → ( E ) together with ε, E being the start symbol; FOLLOW(F)
        // gathers * and + from FIRST(T') and FIRST(E') plus what follows T and E.
        assertEquals(Set.of(")", "ε"), follow.get("E"));
        assertEquals(Set.of("*", "+", ")", "ε"), follow.get("F"));
    }

    @Test
    void parsingTable() {
        String table = lastSnapshot(controllerWith(EXPRESSION), AlgorithmType.PARSING_TABLE);

        // Entries are matched as whole text lines ending in a newline; a line with nothing after
        // the arrow, such as M[E, +], is an empty cell.
        assertTrue(table.contains("M[E, id] → T E'\n"));
        assertTrue(table.contains("M[E', )] → ε\n"));
        assertTrue(table.contains("M[E', ε] → ε\n"));
        assertTrue(table.contains("M[E, +] → \n"));
    }

    @Test
    void exportThenImportGivesTheSameGrammarAndABadFileKeepsTheOldOne(@TempDir Path dir) throws Exception {
        // The saved grammar is reloaded into a controller holding a different grammar (S → a), so
        // the equality checks show that the load replaced that grammar and added nothing to it.
        Controller original = controllerWith(EXPRESSION);
        Path file = dir.resolve("grammar.json");
        original.saveCFG(file);

        Controller loaded = controllerWith("S → a");
        loaded.loadCFG(file);
        assertEquals(original.getTerminals(), loaded.getTerminals());
        assertEquals(original.getNonTerminals(), loaded.getNonTerminals());
        assertEquals(original.getStartSymbol(), loaded.getStartSymbol());
        assertEquals(original.getProductions(), loaded.getProductions());

        // Plain text instead of a grammar must raise IOException and leave the previously loaded
        // productions in place.
        Path bad = Files.writeString(dir.resolve("bad.json"), "keine Grammatik");
        assertThrows(IOException.class, () -> loaded.loadCFG(bad));
        assertEquals(original.getProductions(), loaded.getProductions());
    }

    @Test
    void pagesFollowStartInputAlgorithmAndBack() {
        Controller controller = controllerWith(EXPRESSION);
        List<Page> pages = new ArrayList<>();
        // Expected trace: startOptionSelected publishes INPUT and mainInputFinished publishes
        // ALGORITHM. The first goBack then publishes INPUT, and the second publishes START.
        controller.subscribePageChange(pages::add);

        controller.startOptionSelected(AlgorithmType.FIRST_SETS);
        controller.mainInputFinished();
        controller.goBack();
        controller.goBack();

        assertEquals(List.of(Page.INPUT, Page.ALGORITHM, Page.INPUT, Page.START), pages);
    }

    @Test
    void stepIndexStaysWithinTheSteps() {
        Controller controller = controllerWith(EXPRESSION);
        // Three calls reach the cap totalSteps - 1 = 2 and stay there; the three previousStep
        // calls then go 1, 0, 0 and stop at the floor.
        for (int i = 0; i < 3; i++) controller.nextStep(3);
        assertEquals(2, controller.getStepIndex());
        for (int i = 0; i < 3; i++) controller.previousStep();
        assertEquals(0, controller.getStepIndex());
    }
}
