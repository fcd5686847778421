/*
 * Checks the editing and validation rules of CFG and CFGValidator through Controller, building
 * every grammar with controllerWith. The edit checks rely on the boolean results: a refused edit
 * returns false, and the closing assertions confirm that refused edits left terminals,
 * nonterminals and productions unchanged. The warning checks each match one word of the German
 * message text.
 */
package Models.CFG;

import Controller.Controller;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static Controller.ControllerTest.controllerWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules of CFG and CFGValidator, through the controller's editor and validation calls.
 */
class CFGTest {

    @Test
    void cfgRefusesInvalidSymbolsAndEdits() {
        Controller controller = controllerWith("S → a");
        // ε, the alternative separator | and the empty string are refused both as terminals and as
        // nonterminals.
        for (String symbol : List.of("ε", "|", "")) {
            assertFalse(controller.addTerminal(symbol));
            assertFalse(controller.addNonTerminal(symbol));
        }
        // A symbol already in one set cannot be added to the other.
        assertFalse(controller.addNonTerminal("a"));
        assertFalse(controller.addTerminal("S"));

        // Removing a or S, both used by S → a, is refused, as are productions naming the
        // undeclared x or the undeclared left side X.
        assertFalse(controller.removeTerminal("a"));
        assertFalse(controller.removeNonTerminal("S"));
        assertFalse(controller.addProduction("S", List.of("a", "x")));
        assertFalse(controller.addProduction("X", List.of("a")));
        assertEquals(Set.of("a"), controller.getTerminals());
        assertEquals(Set.of("S"), controller.getNonTerminals());
        assertEquals(Set.of(List.of("a")), controller.getProductions().get("S"));
    }

    @Test
    void validateNeedsAStartSymbol() {
        Controller controller = controllerWith("S → a");
        assertEquals(Optional.empty(), controller.validateGrammar());

        // Clearing the start symbol alone makes an otherwise valid grammar fail validation.
        controller.clearStartSymbol();
        assertEquals(Optional.of("Das Startsymbol wurde nicht gesetzt."), controller.validateGrammar());
    }

    @Test
    void warnFindsEpsilonProductionsCyclesNonGeneratingAndUnreachableSymbols() {
        // The left-recursive expression grammar raises no warning, so left recursion alone is not
        // one of the warned cases.
        assertEquals(Optional.empty(),
                controllerWith("E → E + T | T", "T → T * F | F", "F → ( E ) | id").warnGrammar());

        // One grammar per warning: an ε alternative, the cycle S → A → S, A → a A never ending in
        // terminals only, and A unreachable from S.
        assertTrue(controllerWith("S → a | ε").warnGrammar().orElseThrow().contains("Epsilon-Produktionen"));
        assertTrue(controllerWith("S → A | a", "A → S").warnGrammar().orElseThrow().contains("Zyklen"));
        assertTrue(controllerWith("S → a | A", "A → a A").warnGrammar().orElseThrow().contains("nicht-erzeugende"));
        assertTrue(controllerWith("S → a", "A → a").warnGrammar().orElseThrow().contains("unerreichbaren"));
    }
}
