package ir.obdemex.RahianeNoor.model;

/**
 * One of the user's own notes: its id, text, send state and the code it got once sent.
 */
public class Item {
    private int id;
    private String name;
    private int sendState;
    private int code;

    public Item(int id, String name, int sendState, int code) {
        this.id = id;
        this.name = name;
        this.sendState = sendState;
        this.code  = code;
    }

    public int getId() {
        return id;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getName() {
        return name;
    }

    public int getSendState() {
        return sendState;
    }

    public int getCode() {
        return code;
    }
}
