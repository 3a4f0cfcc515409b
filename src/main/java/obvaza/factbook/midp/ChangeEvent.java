package obvaza.factbook.midp;

/**
 * What History hands its history listeners before each change.
 */
public class ChangeEvent {
}
