package ir.obdemex.RahianeNoor.model;

/**
 * Like Item, but with a Long id. The constructor's itemName and value become name and count.
 */
public class Record {
    private Long id;
    private String name;
    private int count;
    private int limit;

    public Record(Long id, String itemName, int value, int limit) {
        this.id = id;
        this.name = itemName;
        this.count = value;
        this.limit = limit;
    }

    public Long getId() { return id; }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() { return name; }

    public int getCount() { return count; }

    public int getLimit() { return limit; }
}
