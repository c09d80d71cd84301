/*
 * Callback interface whose single method receives one integer event code.
 */
package callbacks;

public interface Styler {

    public void onEvent(int event);

}
