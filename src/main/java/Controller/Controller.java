/*
 * Sits between the Swing view and the models: views subscribe to four kinds of event, and the
 * controller turns their commands into changes of AppState or of its CFG, followed by
 * notifications. Page and step events write the new value into AppState before listeners run.
 * Grammar edits go to the CFG held in state and notify grammar listeners when the CFG accepts
 * them, while loading or resetting swaps the CFG object itself. Step lists and validation results
 * are fetched from AlgorithmService and CFGValidator on demand.
 */
package Controller;

import Controller.ChangeListeners.AlgorithmChangeListener;
import Controller.ChangeListeners.GrammarChangeListener;
import Controller.ChangeListeners.PageChangeListener;
import Controller.ChangeListeners.StepIndexChangeListener;

import Models.Algorithms.AlgorithmStep;
import Models.AppState;
import Models.CFG.CFG;
import Models.CFG.CFGValidator;
import Models.Navigation.AlgorithmType;
import Models.Navigation.Page;

import Utils.AlgorithmService;
import Utils.CFGJsonIO;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class Controller {

    // References to the models
    private final AppState state;

    /**
     * Plain lists: listeners are called in registration order, and registering the same listener
     * twice makes it receive every event twice.
     */
    private final List<AlgorithmChangeListener> algorithmListeners = new ArrayList<>();
    private final List<PageChangeListener> pageListeners = new ArrayList<>();
    private final List<StepIndexChangeListener> stepIndexListeners = new ArrayList<>();
    private final List<GrammarChangeListener> grammarListeners = new ArrayList<>();


    private final AlgorithmService algorithmService;

    public Controller(AppState state, AlgorithmService algorithmService) {
        this.state = state;
        this.algorithmService = algorithmService;
    }

    // Observable Methods
    public void subscribeAlgorithmChange(AlgorithmChangeListener listener) {
        algorithmListeners.add(listener);
    }
    public void subscribePageChange(PageChangeListener listener) {
        pageListeners.add(listener);
    }
    public void subscribeStepIndexChange(StepIndexChangeListener listener) {
        stepIndexListeners.add(listener);
    }
    public void subscribeGrammarChange(GrammarChangeListener listener) {
        grammarListeners.add(listener);
    }

    /**
     * Only notifies; the caller must already have stored the type in state, as startOptionSelected
     * does, so that listeners reading getCurrentAlgorithm see the new value.
     */
    private void publishAlgorithmChange(AlgorithmType algorithm) {
        algorithmListeners.forEach(l -> l.onAlgorithmChange(algorithm));
    }
    private void publishPageChange(Page page) {
        // State is written before listeners run, so a listener calling back into the controller,
        // and goBack's later switch on getPage, see the new page.
        state.setPage(page);
        pageListeners.forEach(l -> l.onPageChange(page));
    }
    private void publishStepIndexChange(int stepIndex) {
        state.setStepIndex(stepIndex);
        stepIndexListeners.forEach(l -> l.onStepIndexChange(stepIndex));
    }
    private void publishGrammarChange() {
        grammarListeners.forEach(GrammarChangeListener::onGrammarChange);
    }


    // Unsubscribe (removes every registration of the listener)
    public void unsubscribeAlgorithmChange(AlgorithmChangeListener listener) {
        // List.remove(Object) drops one occurrence and returns true while one was found; the empty
        // loop repeats until none is left, matching the duplicate registrations that subscribe
        // allows.
        while (algorithmListeners.remove(listener)) { }
    }
    public void unsubscribePageChange(PageChangeListener listener) {
        while (pageListeners.remove(listener)) { }
    }
    public void unsubscribeStepIndexChange(StepIndexChangeListener listener) {
        while (stepIndexListeners.remove(listener)) { }
    }
    public void unsubscribeGrammarChange(GrammarChangeListener listener) {
        while (grammarListeners.remove(listener)) { }
    }



    /**
     * The type is stored, algorithm listeners hear it, and only then does the page switch to
     * INPUT.
     */
    public void startOptionSelected(AlgorithmType algorithm) {
        state.setType(algorithm);
        publishAlgorithmChange(algorithm);
        publishPageChange(Page.INPUT);
    }

    public void mainInputFinished() {
        // Resets the index through state directly, so step listeners are not notified; the
        // ALGORITHM page starts at step 0.
        state.setStepIndex(0);
        publishAlgorithmChange(state.getType());
        publishPageChange(Page.ALGORITHM);
    }

    // Back navigation
    public void goBack() {
        // Algorithm listeners are always notified; then ALGORITHM goes back to INPUT, INPUT and
        // START go to START, and any other page sends no page event.
        publishAlgorithmChange(state.getType());
        switch (state.getPage()) {
            case INPUT, START -> publishPageChange(Page.START);
            case ALGORITHM -> publishPageChange(Page.INPUT);
            default -> { }
        }
    }



    // Algorithm Controls
    public List<AlgorithmStep> getSteps() {
        // The controller keeps no steps; each call passes the current type and grammar to the
        // service and returns what it builds.
        return algorithmService.run(state.getType(), state.getCfg());
    }

    public List<AlgorithmStep> getStepsForWord(List<String> word) {
        return algorithmService.firstOfWord(state.getCfg(), word);
    }


    public int getStepIndex() {
        return state.getStepIndex();
    }

    public void setStepIndex(int stepIndex) {
        publishStepIndexChange(stepIndex);
    }

    public void nextStep(int totalSteps) {
        if (totalSteps <= 0) return;
        // Clamps to the last index: at index 4 of 5 steps, min(5, 4) keeps 4, and listeners are
        // still notified. A non-positive total returns with no event.
        int next = Math.min(state.getStepIndex() + 1, totalSteps - 1);
        publishStepIndexChange(next);
    }

    public void previousStep() {
        // Clamps at 0: from index 0, max(-1, 0) stays 0 and listeners are still notified.
        int prev = Math.max(state.getStepIndex() - 1, 0);
        publishStepIndexChange(prev);
    }


    // CFG Editor Commands
    public boolean addTerminal(String t) {
        // Each editing command notifies grammar listeners only when the CFG call returns true, and
        // passes that result back to the caller.
        boolean ok = state.getCfg().addTerminal(t);
        if (ok) publishGrammarChange();
        return ok;
    }
    public boolean removeTerminal(String t) {
        boolean ok = state.getCfg().removeTerminal(t);
        if (ok) publishGrammarChange();
        return ok;
    }

    public boolean addNonTerminal(String nt) {
        boolean ok = state.getCfg().addNonTerminal(nt);
        if (ok) publishGrammarChange();
        return ok;
    }
    public boolean removeNonTerminal(String nt) {
        boolean ok = state.getCfg().removeNonTerminal(nt);
        if (ok) publishGrammarChange();
        return ok;
    }

    public boolean addProduction(String lhs, List<String> rhs) {
        boolean ok = state.getCfg().addProduction(lhs, rhs);
        if (ok) publishGrammarChange();
        return ok;
    }
    public boolean deleteProduction(String lhs, List<String> rhs) {
        boolean ok = state.getCfg().removeProduction(lhs, rhs);
        if (ok) publishGrammarChange();
        return ok;
    }

    public boolean setStartSymbol(String s) {
        boolean ok = state.getCfg().setStartSymbol(s);
        if (ok) publishGrammarChange();
        return ok;
    }
    public boolean clearStartSymbol() {
        // Unlike the other commands, this one always notifies and returns true, whatever the CFG
        // held before.
        state.getCfg().clearStartSymbol();
        publishGrammarChange();
        return true;
    }

    // Validation
    public Optional<String> validateGrammar() {
        // Both checks receive the chosen algorithm type along with the grammar.
        return CFGValidator.validate(state.getCfg(), state.getType());
    }
    public Optional<String> warnGrammar() {
        return CFGValidator.warn(state.getCfg(), state.getType());
    }

    // Querying grammar
    public Set<String> getTerminals() {
        return state.getCfg().getTerminals();
    }
    public Set<String> getNonTerminals() {
        return state.getCfg().getNonTerminals();
    }
    public String getStartSymbol() {
        return state.getCfg().getStartSymbol();
    }
    public Map<String, Set<List<String>>> getProductions() {
        return state.getCfg().getProductions();
    }


    // File & Grammar Operations
    public void loadCFG(Path file) throws IOException {
        // The grammar is replaced only after loading returns; if loadCFG throws, state keeps the
        // old grammar and no event is sent.
        CFG g = CFGJsonIO.loadCFG(file);
        state.setCfg(g);
        publishGrammarChange();
    }
    public void saveCFG(Path file) throws Exception {
        // Saving sends no event, since the grammar in state does not change.
        CFGJsonIO.saveCFG(file, state.getCfg());
    }
    public void resetCFG() {
        state.setCfg(new CFG());
        publishGrammarChange();
    }

    // Getter for current algorithm/step index
    public AlgorithmType getCurrentAlgorithm() {
        return state.getType();
    }
    public int getCurrentStepIndex() {
        return state.getStepIndex();
    }

}
