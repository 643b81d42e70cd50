package ir.obdemex.RahianeNoor.model;

/**
 * One of the user's own photos: its id, file name, send state and the code it got once sent.
 */
public class Record {
    private Long id;
    private String name;
    private int sendState;
    private int code;

    public Record(Long id, String itemName, int sendState, int code) {
        this.id = id;
        this.name = itemName;
        this.sendState = sendState;
        this.code = code;
    }

    public Long getId() { return id; }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getName() { return name; }

    public int getSendState() { return sendState; }

    public int getCode() { return code; }
}
