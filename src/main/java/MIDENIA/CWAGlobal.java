package MIDENIA;

/**
 * Game-wide constants. The code uses their values as literals, so none is declared.
 */
public interface CWAGlobal {
}
