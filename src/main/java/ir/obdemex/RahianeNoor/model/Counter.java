package ir.obdemex.RahianeNoor.model;

/**
 * The id of one note in the notes list.
 */
public class Counter {
    private int value;

    public void setValue(int value) { this.value = value; }
}
