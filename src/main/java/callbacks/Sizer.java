/*
 * Callback interface whose single method receives an action code and a key code.
 */
package callbacks;

public interface Sizer {

    public void onKey(int action, int keyCode);

}
