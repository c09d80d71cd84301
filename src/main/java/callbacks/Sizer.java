package callbacks;

public interface Sizer {

    public void setOffset(int width, int height);

}
