package ir.obdemex.RahianeNoor.model;

/**
 * Named item with id, count and limit. Only count can change after construction.
 */
public class Item {
    private int id;
    private String name;
    private int count;
    private int limit;

    public Item(int id, String name, int count, int limit) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.limit  = limit;
    }

    public int getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }
}
