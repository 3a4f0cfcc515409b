package obvaza.wfb.midp.s60;

import obvaza.factbook.midp.History;

/**
 * Pushed when a lookup fails with a service error.
 */

class EmptyEvent implements History.HistoryItem {
}
