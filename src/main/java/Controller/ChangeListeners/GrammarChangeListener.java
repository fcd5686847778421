package Controller.ChangeListeners;

/**
 * Fires only after an accepted edit, a load or a reset.
 */
public interface GrammarChangeListener {
    /**
     * Called when the current grammar changes (CFG was replaced, terminals/
     * nonterminals/productions changed, start symbol updated, etc).
     */
    void onGrammarChange();
}
