package MIDENIA;

/**
 * Key constants of the input layer. The code uses the key bits as literals, so none is declared.
 */
public interface CWAInputGlobal {
}
