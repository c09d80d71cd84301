/*
 * Callback interface whose single method receives a previous integer and a flag value.
 */
package callbacks;

public interface Placer {

    public void onFlagSet(int previous, int flag);

}
