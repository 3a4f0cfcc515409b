package obvaza.wfb.midp.s60;

/**
 * The search entry pushed before activation. SearchForm shows it like any TextState.
 */
class TrialSearchScreen extends TextState {
}
