package ir.obdemex.RahianeNoor.model;

/**
 * Only a setter is exposed; nothing reads value from outside.
 */
public class Counter {
    private int value;

    public void setValue(int value) { this.value = value; }
}
