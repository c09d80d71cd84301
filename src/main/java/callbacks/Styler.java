package callbacks;

public interface Styler {

    public void setStyle(int value);

}
