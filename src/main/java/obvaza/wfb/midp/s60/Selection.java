package obvaza.wfb.midp.s60;

/**
 * What a SelectionListener receives.
 */
public class Selection {
}
