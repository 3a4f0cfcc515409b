package obvaza.wfb.midp.s60;

import obvaza.factbook.midp.History;

/**
 * History item carrying the word whose lookup, search, findClosest or findMap failed.
 */
class LookupErrorEvent implements History.HistoryItem
{

    public String word;

    public LookupErrorEvent(String word)
    {
        this.word = word;
    }

}
