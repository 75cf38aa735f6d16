/*
 * Static values set together by setModeAndLabel; until that call, getMode returns 0 and the label
 * is null.
 */
package app.state;

/** Which product build runs (the mode: 3 is the Kazakh keyboard) and its package label. */
public class SharedState {

    private static int mode;
    private static String label;

    public static void setModeAndLabel(int mode, String label) {
        SharedState.mode = mode;
        SharedState.label = label;
    }

    public static int getMode() {
        return mode;
    }
}
