package callbacks;

public interface Placer {

    public void place(int x, int y);

}
